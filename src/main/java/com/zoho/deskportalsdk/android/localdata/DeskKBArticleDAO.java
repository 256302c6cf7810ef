package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class DeskKBArticleDAO {

    /**
     * Returns null when no article has this id.
     */
    @Query("SELECT * FROM KBArticles WHERE articleId = :articleId")
    public abstract DeskSolutionResponse getKBArticle(long articleId);

    @Query("SELECT * FROM KBArticles WHERE categoryId = :categoryId")
    public abstract List<DeskSolutionResponse> getKBArticles(long categoryId);

    /**
     * The caller supplies the LIKE wildcards.
     */
    @Query("SELECT * FROM KBArticles WHERE title LIKE :searchKey")
    public abstract List<DeskSolutionResponse> searchArticles(String searchKey);

    // Articles of other categories whose title holds any of the keywords (with wildcards).
    @Query("SELECT * FROM KBArticles WHERE categoryId != :categoryId AND title LIKE :k1")
    public abstract List<DeskSolutionResponse> getRelatedArticles(long categoryId, String k1);

    @Query("SELECT * FROM KBArticles WHERE categoryId != :categoryId AND (title LIKE :k1 OR title LIKE :k2)")
    public abstract List<DeskSolutionResponse> getRelatedArticles(long categoryId, String k1, String k2);

    @Query("SELECT * FROM KBArticles WHERE categoryId != :categoryId AND (title LIKE :k1 OR title LIKE :k2 OR title LIKE :k3)")
    public abstract List<DeskSolutionResponse> getRelatedArticles(long categoryId, String k1, String k2, String k3);

    @Query("SELECT * FROM KBArticles WHERE categoryId != :categoryId AND (title LIKE :k1 OR title LIKE :k2 OR title LIKE :k3 OR title LIKE :k4)")
    public abstract List<DeskSolutionResponse> getRelatedArticles(long categoryId, String k1, String k2, String k3, String k4);

    @Query("SELECT * FROM KBArticles WHERE categoryId != :categoryId AND (title LIKE :k1 OR title LIKE :k2 OR title LIKE :k3 OR title LIKE :k4 OR title LIKE :k5)")
    public abstract List<DeskSolutionResponse> getRelatedArticles(long categoryId, String k1, String k2, String k3, String k4, String k5);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertKBArticle(DeskSolutionResponse article);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertKBArticles(List<DeskSolutionResponse> articles);

    /**
     * Returns the number of rows updated.
     */
    @Update
    public abstract int updateKBArticle(DeskSolutionResponse article);

    @Query("DELETE FROM KBArticles")
    public abstract void deleteKBArticles();

    @Query("DELETE FROM KBArticles WHERE categoryId = :categoryId")
    public abstract void deleteKBArticles(long categoryId);

    /**
     * Replaces a category's stored articles in one transaction.
     */
    @Transaction
    public void articlesSync(long categoryId, ArrayList<DeskSolutionResponse> articles) {
        deleteKBArticles(categoryId);
        insertKBArticles(articles);
    }
}

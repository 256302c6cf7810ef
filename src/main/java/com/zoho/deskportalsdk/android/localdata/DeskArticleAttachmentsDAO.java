package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class DeskArticleAttachmentsDAO {

    @Query("SELECT * FROM ArticleAttachments WHERE articleId = :articleId")
    public abstract List<DeskAttachmentResponse> getArticleAttchments(long articleId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertArticleAttachments(List<DeskAttachmentResponse> attachments);

    @Query("DELETE FROM ArticleAttachments")
    public abstract void deleteArticleAttachments();

    @Query("DELETE FROM ArticleAttachments WHERE articleId = :articleId")
    public abstract void deleteArticleAttachments(long articleId);

    /**
     * Replaces an article's stored attachments in one transaction.
     */
    @Transaction
    public void articleAttachmentsSync(long articleId, ArrayList<DeskAttachmentResponse> attachments) {
        deleteArticleAttachments(articleId);
        insertArticleAttachments(attachments);
    }
}

package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class DeskKBCategoryDAO {

    @Query("SELECT * FROM KBCategoryDetails")
    public abstract List<DeskCategoryResponse> getAllKBCategories();

    @Query("SELECT * FROM KBCategoryDetails WHERE parentCategoryId = :parentCategoryId")
    public abstract List<DeskCategoryResponse> getKBCategories(long parentCategoryId);

    /**
     * 0 when the category is not stored or has no parent.
     */
    @Query("SELECT parentCategoryId FROM KBCategoryDetails WHERE categoryId = :categoryId")
    public abstract long getParentCategId(long categoryId);

    /**
     * The caller supplies the LIKE wildcards.
     */
    @Query("SELECT * FROM KBCategoryDetails WHERE parentCategoryId <= 0 AND name LIKE :searchKey")
    public abstract List<DeskCategoryResponse> searchKBParentCategories(String searchKey);

    @Query("SELECT * FROM KBCategoryDetails WHERE parentCategoryId > 0 AND name LIKE :searchKey")
    public abstract List<DeskCategoryResponse> searchKBChildCategories(String searchKey);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertKBCategories(List<DeskCategoryResponse> categories);

    @Query("DELETE FROM KBCategoryDetails")
    public abstract void deleteKBCategories();

    /**
     * Replaces the stored categories with the given ones in one transaction.
     */
    @Transaction
    public void kbCategorySync(ArrayList<DeskCategoryResponse> categories) {
        deleteKBCategories();
        insertKBCategories(categories);
    }
}

package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class DeskCommunityCategoryDAO {

    /**
     * The categories under a parent; -1 gives the top-level ones.
     */
    @Query("SELECT * FROM DeskCommunityCategory WHERE parentId = :parentId")
    public abstract List<DeskCommunityResponse> getCommunityCategories(long parentId);

    /**
     * Returns null when no category has this id.
     */
    @Query("SELECT * FROM DeskCommunityCategory WHERE categoryId = :categoryId")
    public abstract DeskCommunityResponse getCommunityCategory(long categoryId);

    @Query("SELECT COUNT(*) FROM DeskCommunityCategory WHERE parentId = :parentId")
    public abstract int getCountOfCategory(long parentId);

    /**
     * Sub-categories that are not locked.
     */
    @Query("SELECT COUNT(*) FROM DeskCommunityCategory WHERE parentId = :parentId AND lock = 0")
    public abstract int getCountOfPublicCategory(long parentId);

    @Query("SELECT categoryId FROM DeskCommunityCategory WHERE isFollowing = 1")
    public abstract List<Long> getFollowingCommunityCategories();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCommunityCategories(List<DeskCommunityResponse> categories);

    @Update
    public abstract void updateCategory(DeskCommunityResponse category);

    @Query("DELETE FROM DeskCommunityCategory")
    public abstract void deleteCommunityCategories();

    /**
     * Replaces the stored categories in one transaction.
     */
    @Transaction
    public void communityCategorySync(ArrayList<DeskCommunityResponse> categories) {
        deleteCommunityCategories();
        insertCommunityCategories(categories);
    }
}

/*
 * Declares Room access to the SearchHistory table: inserts that replace on conflict, a LIKE lookup
 * on value and a full delete.
 */
package com.zoho.deskportalsdk.android.localdata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;

import java.util.List;

@Dao
public interface DeskSearchHistoryDAO {

    /**
     * REPLACE removes a conflicting row and writes the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSearchHistory(List<DeskSearchHistoryEntity> searchHistoryList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSearchHistory(DeskSearchHistoryEntity searchEntity);

    /**
     * The caller supplies the wildcards; searchSuggestion passes %key%.
     */
    @Query("SELECT * FROM SearchHistory WHERE value LIKE :searchHistory")
    List<DeskSearchHistoryEntity> searchSearchHistory(String searchHistory);

    @Query("DELETE FROM SearchHistory")
    void deleteSearchHistory();

}

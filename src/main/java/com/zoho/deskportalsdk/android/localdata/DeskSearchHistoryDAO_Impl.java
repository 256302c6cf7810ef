/*
 * Implements DeskSearchHistoryDAO on the RoomDatabase passed to the constructor. Both insert
 * overloads go through one insertion adapter that binds an entity onto a prepared INSERT OR
 * REPLACE. The delete reuses one shared statement. The search acquires a pooled query on each call
 * and maps cursor rows back to entities. Each write runs in its own transaction, which is ended in
 * a finally block, so a failure rolls it back.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class DeskSearchHistoryDAO_Impl implements DeskSearchHistoryDAO {

    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE for SearchHistory, used by both insertSearchHistory overloads.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDeskSearchHistoryEntity;

    /**
     * Shared DELETE statement. Each call acquires it and releases it afterwards so it can be
     * reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteSearchHistory;

    public DeskSearchHistoryDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeskSearchHistoryEntity = new EntityInsertionAdapter<DeskSearchHistoryEntity>(__db) {

            public String createQuery() {
                // nullif(?, 0) turns a rowId of 0 into NULL, so SQLite assigns a fresh _id to a
                // new entity. A non-zero rowId replaces the row with that _id.
                return "INSERT OR REPLACE INTO `SearchHistory`(`_id`,`value`,`time`) VALUES (nullif(?, 0),?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DeskSearchHistoryEntity value) {
                // Placeholders are 1-based and follow the column order in createQuery: _id, value,
                // time.
                stmt.bindLong(1, value.getRowId());
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTime());
                }
            }
        };
        this.__preparedStmtOfDeleteSearchHistory = new SharedSQLiteStatement(__db) {

            public String createQuery() {
                return "DELETE FROM SearchHistory";
            }
        };
    }

    public void insertSearchHistory(DeskSearchHistoryEntity searchEntity) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeskSearchHistoryEntity.insert(searchEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void insertSearchHistory(List<DeskSearchHistoryEntity> searchHistoryList) {
        __db.beginTransaction();
        try {
            // The whole list is inserted inside one transaction, so a failure partway leaves none
            // of its entities written.
            __insertionAdapterOfDeskSearchHistoryEntity.insert(searchHistoryList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void deleteSearchHistory() {
        // Acquired before the transaction begins and released in the finally block even if the
        // delete throws.
        SupportSQLiteStatement stmt = __preparedStmtOfDeleteSearchHistory.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSearchHistory.release(stmt);
        }
    }

    public List<DeskSearchHistoryEntity> searchSearchHistory(String searchHistory) {
        final String _sql = "SELECT * FROM SearchHistory WHERE value LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL makes the condition value LIKE NULL, which matches no row, so a null
        // argument returns an empty list.
        if (searchHistory == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, searchHistory);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks any of
            // these columns.
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // The list is presized to the cursor's row count.
            final List<DeskSearchHistoryEntity> _result = new ArrayList<DeskSearchHistoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeskSearchHistoryEntity _item;
                _item = new DeskSearchHistoryEntity();
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setValue(_cursor.getString(_cursorIndexOfValue));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to Room's pool whether the mapping
            // succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }
}

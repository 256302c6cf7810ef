package io.vallelin.persistence.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.persistence.db.entity.WorkReportEntity;

import java.util.ArrayList;
import java.util.List;

public class WorkReportDao_Impl implements WorkReportDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWorkReportEntity;

  public WorkReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkReportEntity = new EntityInsertionAdapter<WorkReportEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `work_report`(`id`,`time`,`tag`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkReportEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        if (value.tag == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tag);
        }
      }
    };
  }

  @Override
  public long insert(final WorkReportEntity workReport) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWorkReportEntity.insertAndReturnId(workReport);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WorkReportEntity> getReports(final String tag) {
    final String _sql = "SELECT * FROM work_report WHERE tag = ? ORDER BY time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (tag == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, tag);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final List<WorkReportEntity> _result = new ArrayList<WorkReportEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WorkReportEntity _item = new WorkReportEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

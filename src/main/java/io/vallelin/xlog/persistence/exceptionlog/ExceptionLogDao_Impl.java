package io.vallelin.xlog.persistence.exceptionlog;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.xlog.data.ExceptionLog;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ExceptionLogDao_Impl implements ExceptionLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfExceptionLog;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfExceptionLog;

  public ExceptionLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExceptionLog = new EntityInsertionAdapter<ExceptionLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `exception_log`(`error`,`fatal`,`uncaught`,`sdk_version`,`device_model`,`manufacturer`,`last_seen_at`,`total`,`first_seen_at`,`class_name`,`line_number`,`app_version`,`os_version`,`stack_trace`,`install_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExceptionLog value) {
        stmt.bindString(1, value.getError());
        stmt.bindLong(2, value.getFatal() ? 1 : 0);
        stmt.bindLong(3, value.getUncaught() ? 1 : 0);
        stmt.bindString(4, value.getSdkVersion());
        stmt.bindString(5, value.getDeviceModel());
        stmt.bindString(6, value.getManufacturer());
        stmt.bindLong(7, value.getLastSeenAt());
        stmt.bindLong(8, value.getTotal());
        stmt.bindLong(9, value.getFirstSeenAt());
        stmt.bindString(10, value.getClassName());
        stmt.bindLong(11, value.getLineNumber());
        stmt.bindString(12, value.getAppVersion());
        stmt.bindString(13, value.getOsVersion());
        stmt.bindString(14, value.getStackTrace());
        stmt.bindString(15, value.getInstallId());
      }
    };
    this.__deletionAdapterOfExceptionLog = new EntityDeletionOrUpdateAdapter<ExceptionLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `exception_log` WHERE `error` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExceptionLog value) {
        stmt.bindString(1, value.getError());
      }
    };
  }

  @Override
  public void insert(final ExceptionLog exceptionLog) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfExceptionLog.insert(exceptionLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExceptionLogs(final List<ExceptionLog> rows) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfExceptionLog.handleMultiple(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ExceptionLog getExceptionLog(final String message) {
    final String _sql = "SELECT * FROM exception_log WHERE error = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, message);
    final List<ExceptionLog> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<ExceptionLog> getExceptionLogs(final int limit, final boolean uncaught) {
    final String _sql = "SELECT * FROM exception_log WHERE uncaught = ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, uncaught ? 1 : 0);
    _statement.bindLong(2, limit);
    return query(_statement);
  }

  @Override
  public List<ExceptionLog> getExceptionLogs(final int limit, final boolean fatal,
      final boolean uncaught) {
    final String _sql = "SELECT * FROM exception_log WHERE fatal = ? AND uncaught = ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, fatal ? 1 : 0);
    _statement.bindLong(2, uncaught ? 1 : 0);
    _statement.bindLong(3, limit);
    return query(_statement);
  }

  @Override
  public int countExceptionLogs(final boolean uncaught) {
    final String _sql = "SELECT COUNT(*) FROM exception_log WHERE uncaught = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, uncaught ? 1 : 0);
    return count(_statement);
  }

  @Override
  public int countExceptionLogs(final boolean fatal, final boolean uncaught) {
    final String _sql = "SELECT COUNT(*) FROM exception_log WHERE fatal = ? AND uncaught = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, fatal ? 1 : 0);
    _statement.bindLong(2, uncaught ? 1 : 0);
    return count(_statement);
  }

  @Override
  public Single<Long> getCount() {
    final String _sql = "SELECT COUNT(*) FROM exception_log";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Long>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            return _cursor.getLong(0);
          }
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        } finally {
          _cursor.close();
        }
      }
    });
  }

  private int count(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<ExceptionLog> query(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
      final int _cursorIndexOfFatal = _cursor.getColumnIndexOrThrow("fatal");
      final int _cursorIndexOfUncaught = _cursor.getColumnIndexOrThrow("uncaught");
      final int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdk_version");
      final int _cursorIndexOfDeviceModel = _cursor.getColumnIndexOrThrow("device_model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("last_seen_at");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfFirstSeenAt = _cursor.getColumnIndexOrThrow("first_seen_at");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfLineNumber = _cursor.getColumnIndexOrThrow("line_number");
      final int _cursorIndexOfAppVersion = _cursor.getColumnIndexOrThrow("app_version");
      final int _cursorIndexOfOsVersion = _cursor.getColumnIndexOrThrow("os_version");
      final int _cursorIndexOfStackTrace = _cursor.getColumnIndexOrThrow("stack_trace");
      final int _cursorIndexOfInstallId = _cursor.getColumnIndexOrThrow("install_id");
      final List<ExceptionLog> _result = new ArrayList<ExceptionLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ExceptionLog(_cursor.getString(_cursorIndexOfError),
            _cursor.getInt(_cursorIndexOfFatal) != 0,
            _cursor.getInt(_cursorIndexOfUncaught) != 0,
            _cursor.getString(_cursorIndexOfSdkVersion),
            _cursor.getString(_cursorIndexOfDeviceModel),
            _cursor.getString(_cursorIndexOfManufacturer),
            _cursor.getLong(_cursorIndexOfLastSeenAt),
            _cursor.getInt(_cursorIndexOfTotal),
            _cursor.getLong(_cursorIndexOfFirstSeenAt),
            _cursor.getString(_cursorIndexOfClassName),
            _cursor.getInt(_cursorIndexOfLineNumber),
            _cursor.getString(_cursorIndexOfAppVersion),
            _cursor.getString(_cursorIndexOfOsVersion),
            _cursor.getString(_cursorIndexOfStackTrace),
            _cursor.getString(_cursorIndexOfInstallId)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

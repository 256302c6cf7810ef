/*
 * Persists and reads rows of the `log` table for LogBody objects, using Room statement adapters
 * and queries on one shared RoomDatabase. Insert, update and delete each run one adapter call
 * inside a transaction, so a failure rolls back that call's writes. Reads bind their arguments
 * right away, but they only query when the returned RxJava Single is subscribed. Each row is then
 * turned into a LogBody by column name. In each binder, the order of the placeholders must match
 * the column list in its SQL string.
 */
package io.vallelin.xlog.persistence.log;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.xlog.data.LogBody;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LogDao_Impl implements LogDao {
  /**
   * Database that all three adapters compile statements against, and that both queries run on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLogBody;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogBody;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLogBody;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogBody = new EntityInsertionAdapter<LogBody>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL, so a LogBody built with id 0 does not store a
        // literal 0 key. OR IGNORE makes a row that breaks a constraint get skipped without an
        // exception.
        return "INSERT OR IGNORE INTO `log`(`id`,`level`,`tag`,`message`,`created`,`install_id`,`stacktrace`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBody value) {
        // Placeholders count from 1 in the column-list order. Each nullable string is checked
        // first because a null string has to be bound with bindNull.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLevel());
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        stmt.bindLong(5, value.getCreated());
        if (value.getInstallId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getInstallId());
        }
        if (value.getStackTrace() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStackTrace());
        }
      }
    };
    this.__deletionAdapterOfLogBody = new EntityDeletionOrUpdateAdapter<LogBody>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed LogBody have no effect.
        return "DELETE FROM `log` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBody value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLogBody = new EntityDeletionOrUpdateAdapter<LogBody>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the SET makes a row collide on a unique key, the row already
        // holding that key is replaced instead of the update failing.
        return "UPDATE OR REPLACE `log` SET `id` = ?,`level` = ?,`tag` = ?,`message` = ?,`created` = ?,`install_id` = ?,`stacktrace` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBody value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLevel());
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        stmt.bindLong(5, value.getCreated());
        if (value.getInstallId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getInstallId());
        }
        if (value.getStackTrace() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStackTrace());
        }
        // The WHERE id gets the same value as placeholder 1, so an update never changes a row's
        // id.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public void insertLog(final LogBody log) {
    // The order is begin, write, mark successful, then end in finally. If the write throws,
    // endTransaction runs without the success mark and the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogBody.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLogs(final List<LogBody> logBody) {
    __db.beginTransaction();
    try {
      // Deletes each element in turn inside one transaction, so either all rows go or none do. An
      // empty list commits with no statements run.
      __deletionAdapterOfLogBody.handleMultiple(logBody);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLog(final LogBody log) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLogBody.handle(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<LogBody>> getLogs(final int limit) {
    // There is no ORDER BY, so SQLite decides which rows fill the limit. In SQLite a negative
    // limit means no bound.
    final String _sql = "SELECT * FROM log LIMIT ?";
    // The statement comes from Room's pool with one argument slot. It is released in finalize, not
    // after call, so a Single that is subscribed again can rerun the same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    return Single.fromCallable(new Callable<List<LogBody>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LogBody> call() throws Exception {
        // This runs on the subscribing thread, and each subscription runs the query again.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if the column is missing, and the Single reports that as
          // an error.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfInstallId = _cursor.getColumnIndexOrThrow("install_id");
          final int _cursorIndexOfStackTrace = _cursor.getColumnIndexOrThrow("stacktrace");
          // Sized to the row count, so adding rows never grows the list.
          final List<LogBody> _result = new ArrayList<LogBody>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LogBody _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            final String _tmpInstallId;
            _tmpInstallId = _cursor.getString(_cursorIndexOfInstallId);
            final String _tmpStackTrace;
            _tmpStackTrace = _cursor.getString(_cursorIndexOfStackTrace);
            _item = new LogBody(_tmpId,_tmpLevel,_tmpTag,_tmpMessage,_tmpCreated,_tmpInstallId,_tmpStackTrace);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if reading a row throws.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<Long> getLogsCount() {
    final String _sql = "SELECT COUNT(*) FROM log";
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
          final Long _result;
          // COUNT(*) gives one non-null row. A missing row or a NULL value ends in
          // EmptyResultSetException, which the Single emits as onError.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}

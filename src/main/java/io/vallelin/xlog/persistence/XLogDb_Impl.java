/*
 * Room database for two tables, exception_log and log, serving their DAOs. Its open helper
 * callback creates the schema on a fresh file, drops it for destructive migrations, and after a
 * migration rebuilds the expected description of each table and compares it with what SQLite
 * reports, failing the open on any mismatch. The invalidation tracker watches both tables so
 * observers learn of changes, while clearAllTables empties them and compacts the file. Each DAO is
 * created once on first request and then shared, guarded by double-checked locking on the database
 * object.
 */
package io.vallelin.xlog.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao;
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao_Impl;
import io.vallelin.xlog.persistence.log.LogDao;
import io.vallelin.xlog.persistence.log.LogDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class XLogDb_Impl extends XLogDb {
  /**
   * Volatile so the double-checked lazy creation in exceptionLogDao() publishes a fully built DAO
   * to other threads.
   */
  private volatile ExceptionLogDao _exceptionLogDao;

  private volatile LogDao _logDao;

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, since the deletes and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables end up empty or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `exception_log`");
      _db.execSQL("DELETE FROM `log`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even when a delete fails; the checkpoint writes the write-ahead log back
      // into the main file, and VACUUM is skipped while a transaction is still open because SQLite
      // cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Naming the tables here lets queries on them be re-run when a write changes either one.
    return new InvalidationTracker(this, "exception_log","log");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash strings passed after the delegate are what RoomOpenHelper compares with
    // room_master_table on open to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(19701) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // error is the primary key, so exception_log holds at most one row per distinct error
        // value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exception_log` (`error` TEXT NOT NULL, `fatal` INTEGER NOT NULL, `uncaught` INTEGER NOT NULL, `sdk_version` TEXT NOT NULL, `device_model` TEXT NOT NULL, `manufacturer` TEXT NOT NULL, `last_seen_at` INTEGER NOT NULL, `total` INTEGER NOT NULL, `first_seen_at` INTEGER NOT NULL, `class_name` TEXT NOT NULL, `line_number` INTEGER NOT NULL, `app_version` TEXT NOT NULL, `os_version` TEXT NOT NULL, `stack_trace` TEXT NOT NULL, `install_id` TEXT NOT NULL, PRIMARY KEY(`error`))");
        _db.execSQL("CREATE  INDEX `index_exception_log_error` ON `exception_log` (`error`)");
        // AUTOINCREMENT gives each log row a new id; only tag and stacktrace accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `level` INTEGER NOT NULL, `tag` TEXT, `message` TEXT NOT NULL, `created` INTEGER NOT NULL, `install_id` TEXT NOT NULL, `stacktrace` TEXT)");
        _db.execSQL("CREATE  INDEX `index_log_level_tag_message_stacktrace` ON `log` (`level`, `tag`, `message`, `stacktrace`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema hash so later opens can check the file against the code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fae2afc9326105d66dd54011c9f2d905\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table is left for the helper to manage.
        _db.execSQL("DROP TABLE IF EXISTS `exception_log`");
        _db.execSQL("DROP TABLE IF EXISTS `log`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added when the database was built.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and callbacks run, so both see the open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column holds name, type, NOT NULL flag and primary key position, where 1 means
        // first key column and 0 means not part of the key; all must match the file exactly.
        final HashMap<String, TableInfo.Column> _columnsExceptionLog = new HashMap<String, TableInfo.Column>(15);
        _columnsExceptionLog.put("error", new TableInfo.Column("error", "TEXT", true, 1));
        _columnsExceptionLog.put("fatal", new TableInfo.Column("fatal", "INTEGER", true, 0));
        _columnsExceptionLog.put("uncaught", new TableInfo.Column("uncaught", "INTEGER", true, 0));
        _columnsExceptionLog.put("sdk_version", new TableInfo.Column("sdk_version", "TEXT", true, 0));
        _columnsExceptionLog.put("device_model", new TableInfo.Column("device_model", "TEXT", true, 0));
        _columnsExceptionLog.put("manufacturer", new TableInfo.Column("manufacturer", "TEXT", true, 0));
        _columnsExceptionLog.put("last_seen_at", new TableInfo.Column("last_seen_at", "INTEGER", true, 0));
        _columnsExceptionLog.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsExceptionLog.put("first_seen_at", new TableInfo.Column("first_seen_at", "INTEGER", true, 0));
        _columnsExceptionLog.put("class_name", new TableInfo.Column("class_name", "TEXT", true, 0));
        _columnsExceptionLog.put("line_number", new TableInfo.Column("line_number", "INTEGER", true, 0));
        _columnsExceptionLog.put("app_version", new TableInfo.Column("app_version", "TEXT", true, 0));
        _columnsExceptionLog.put("os_version", new TableInfo.Column("os_version", "TEXT", true, 0));
        _columnsExceptionLog.put("stack_trace", new TableInfo.Column("stack_trace", "TEXT", true, 0));
        _columnsExceptionLog.put("install_id", new TableInfo.Column("install_id", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExceptionLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExceptionLog = new HashSet<TableInfo.Index>(1);
        _indicesExceptionLog.add(new TableInfo.Index("index_exception_log_error", false, Arrays.asList("error")));
        final TableInfo _infoExceptionLog = new TableInfo("exception_log", _columnsExceptionLog, _foreignKeysExceptionLog, _indicesExceptionLog);
        final TableInfo _existingExceptionLog = TableInfo.read(_db, "exception_log");
        // Any difference in columns, nullability, keys or indices aborts the open with expected
        // and found side by side, rather than leaving a migration's drift unnoticed.
        if (! _infoExceptionLog.equals(_existingExceptionLog)) {
          throw new IllegalStateException("Migration didn't properly handle exception_log(io.vallelin.xlog.data.ExceptionLog).\n"
                  + " Expected:\n" + _infoExceptionLog + "\n"
                  + " Found:\n" + _existingExceptionLog);
        }
        final HashMap<String, TableInfo.Column> _columnsLog = new HashMap<String, TableInfo.Column>(7);
        _columnsLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLog.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        // Nullable here matches the missing NOT NULL on tag in the CREATE TABLE above; the two
        // must change together.
        _columnsLog.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsLog.put("message", new TableInfo.Column("message", "TEXT", true, 0));
        _columnsLog.put("created", new TableInfo.Column("created", "INTEGER", true, 0));
        _columnsLog.put("install_id", new TableInfo.Column("install_id", "TEXT", true, 0));
        _columnsLog.put("stacktrace", new TableInfo.Column("stacktrace", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLog = new HashSet<TableInfo.Index>(1);
        // The column order must match the CREATE INDEX statement, or validation fails after a
        // migration.
        _indicesLog.add(new TableInfo.Index("index_log_level_tag_message_stacktrace", false, Arrays.asList("level","tag","message","stacktrace")));
        final TableInfo _infoLog = new TableInfo("log", _columnsLog, _foreignKeysLog, _indicesLog);
        final TableInfo _existingLog = TableInfo.read(_db, "log");
        if (! _infoLog.equals(_existingLog)) {
          throw new IllegalStateException("Migration didn't properly handle log(io.vallelin.xlog.data.LogBody).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
      }
    }, "fae2afc9326105d66dd54011c9f2d905", "9460d2c8ca38c3829de1c17d7c5d7e1a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which helper implementation opens the file under
    // the configured name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public ExceptionLogDao exceptionLogDao() {
    // Fast path without locking once the DAO exists; the lock is taken only on the first calls.
    if (_exceptionLogDao != null) {
      return _exceptionLogDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads racing past the first check do not both
        // build a DAO.
        if(_exceptionLogDao == null) {
          _exceptionLogDao = new ExceptionLogDao_Impl(this);
        }
        return _exceptionLogDao;
      }
    }
  }

  @Override
  public LogDao logDao() {
    // Same lazy, once-only creation as exceptionLogDao(), sharing this object's lock.
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDao_Impl(this);
        }
        return _logDao;
      }
    }
  }
}

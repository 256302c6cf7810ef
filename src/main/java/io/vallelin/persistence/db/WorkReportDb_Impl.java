package io.vallelin.persistence.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.vallelin.persistence.db.dao.WorkReportDao;
import io.vallelin.persistence.db.dao.WorkReportDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class WorkReportDb_Impl extends WorkReportDb {
  private volatile WorkReportDao _workReportDao;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `work_report`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "work_report");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `work_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `tag` TEXT)");
        _db.execSQL("CREATE  INDEX `index_work_report_time` ON `work_report` (`time`)");
        _db.execSQL("CREATE  INDEX `index_work_report_time_tag` ON `work_report` (`time`, `tag`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6d2f4be1b0a7e2b0c0d5c3f7e1a9b8c4\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `work_report`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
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
        final HashMap<String, TableInfo.Column> _columnsWorkReport = new HashMap<String, TableInfo.Column>(3);
        _columnsWorkReport.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWorkReport.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsWorkReport.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkReport = new HashSet<TableInfo.Index>(2);
        _indicesWorkReport.add(new TableInfo.Index("index_work_report_time", false, Arrays.asList("time")));
        _indicesWorkReport.add(new TableInfo.Index("index_work_report_time_tag", false, Arrays.asList("time","tag")));
        final TableInfo _infoWorkReport = new TableInfo("work_report", _columnsWorkReport, _foreignKeysWorkReport, _indicesWorkReport);
        final TableInfo _existingWorkReport = TableInfo.read(_db, "work_report");
        if (! _infoWorkReport.equals(_existingWorkReport)) {
          throw new IllegalStateException("Migration didn't properly handle work_report(io.vallelin.persistence.db.entity.WorkReportEntity).\n"
                  + " Expected:\n" + _infoWorkReport + "\n"
                  + " Found:\n" + _existingWorkReport);
        }
      }
    }, "6d2f4be1b0a7e2b0c0d5c3f7e1a9b8c4", "0e3d7c5b9a1f2e4d6c8b0a2f4e6d8c0b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public WorkReportDao workReportDao() {
    if (_workReportDao != null) {
      return _workReportDao;
    } else {
      synchronized(this) {
        if(_workReportDao == null) {
          _workReportDao = new WorkReportDao_Impl(this);
        }
        return _workReportDao;
      }
    }
  }
}

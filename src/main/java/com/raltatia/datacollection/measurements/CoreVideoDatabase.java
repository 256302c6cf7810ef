package com.raltatia.datacollection.measurements;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.measurements.templates.MeasurementDb;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the "video" table. The helper and the open database are static, so every caller shares one
 * connection.
 */
public class CoreVideoDatabase implements MeasurementDb {

    static SQLiteDatabase sDatabase;

    private static CoreVideoDatabase sInstance = null;

    @Nullable
    private static DatabaseHelper sHelper = null;


    private CoreVideoDatabase() {
        sHelper = new DatabaseHelper(
                RaltaTiaNdcSdk.appContext);
    }

    public static CoreVideoDatabase getInstance() {
        // The outer check skips locking once both exist. Inside the lock each field is set on its
        // own, so a missing database is reopened even when the instance already exists.
        if (sInstance == null || sDatabase == null) {
            synchronized (CoreVideoDatabase.class) {
                if (sInstance == null) {
                    sInstance = new CoreVideoDatabase();
                }

                if (sDatabase == null) {
                    // On first open this runs the helper's onCreate, onUpgrade or onDowngrade,
                    // depending on the stored schema version.
                    sDatabase = sHelper.getWritableDatabase();
                }
            }
        }
        return sInstance;
    }

    @Override
    public final SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this value makes onUpgrade run on existing installs. Lowering it makes
         * onDowngrade run.
         */
        private static final int DATABASE_VERSION = 3041000;

        DatabaseHelper(Context context) {
            super(context, "video", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(@NonNull SQLiteDatabase db) {
            List<String> statements = new ArrayList<>();

            // The columns are the autoincrement _id, then the SemiVariable columns, then the core,
            // video and public-IP result columns, all without session suffixes.
            statements.add("create table video (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                          + SemiVariable.getColumnNames(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + ","
                          + CoreVideoMeasurementResult
                                  .getColumnDefinitions(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + " )");

            for (String str : statements) {
                DbUtils.execSqlSafely(db, str);
            }
        }

        @Override
        public void onDowngrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {

            // A downgrade does not migrate. The table and all its rows are dropped and rebuilt
            // with the current columns.
            DbUtils.execSqlSafely(db, "drop table video");
            onCreate(db);
        }

        @Override
        public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            // Plain execSQL is used, so the first failing statement throws. The catch then drops
            // and recreates the table, and every stored row is lost.
            try {
                List<String>
                        statements =
                        CoreVideoMeasurementResult.getMigrationSql(newVersion, oldVersion, "video",
                                DbUtils.AddSuffixes.NO_SESSION_SUFFIXES);
                // These run after the result-column migrations, in the order the statements were
                // added.
                statements.addAll(SemiVariable.getColumnNamesRange(oldVersion, newVersion, "video",
                        DbUtils.AddSuffixes.NO_SESSION_SUFFIXES));
                for (String statement : statements) {
                    db.execSQL(statement);
                }
            } catch (SQLException e) {
                DbUtils.execSqlSafely(db, "drop table video");
                onCreate(db);
            }
        }
    }
}

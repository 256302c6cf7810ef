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

/**
 * Holds the "reports" table of CoreReportMeasurement, in a database also named "reports".
 */
public class CoreReportDatabase implements MeasurementDb {

    static volatile SQLiteDatabase db;
    @Nullable
    private static DatabaseHelper helper;
    private static volatile CoreReportDatabase instance;

    private CoreReportDatabase() {
        helper = new DatabaseHelper(RaltaTiaNdcSdk.appContext);
    }

    @NonNull
    public static CoreReportDatabase getInstance() {
        if (instance == null || db == null) {
            synchronized (CoreReportDatabase.class) {
                if (instance == null) {
                    instance = new CoreReportDatabase();
                }
                if (db == null) {
                    db = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public final SQLiteDatabase getDatabase() {
        return db;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "reports", null, MeasurementDatabase.VERSION);
        }

        @Override
        public void onCreate(@NonNull SQLiteDatabase db) {
            db.execSQL("create table reports (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SemiVariable.getColumnNames(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + ","
                    + CoreReportMeasurementResult.getColumns(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + " )");
        }

        @Override
        public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                for (String statement : CoreReportMeasurementResult.getUpgradeStatements(oldVersion, newVersion,
                        "reports", DbUtils.AddSuffixes.NO_SESSION_SUFFIXES)) {
                    db.execSQL(statement);
                }
                for (String statement : SemiVariable.getColumnNamesRange(oldVersion, newVersion, "reports",
                        DbUtils.AddSuffixes.NO_SESSION_SUFFIXES)) {
                    db.execSQL(statement);
                }
            } catch (SQLException e) {
                onDowngrade(db, oldVersion, newVersion);
            }
        }

        @Override
        public void onDowngrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS reports");
            onCreate(db);
        }
    }
}

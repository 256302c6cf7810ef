/*
 * Holds the process-wide writable SQLite database for speed results and creates or migrates its
 * single table. getInstance lazily builds the singleton and its helper, and reopens the database
 * whenever the static db field is null; other classes read db directly or through getDatabase. The
 * helper builds the table from the semi-variable columns followed by the speed result columns. On
 * a downgrade or a failed upgrade it drops and recreates the table, so stored rows are lost in
 * those cases.
 */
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

public class CoreSpeedDatabase implements MeasurementDb {
    /**
     * volatile pairs with the synchronized block in getInstance, so other threads see a fully
     * constructed instance.
     */
    private static volatile CoreSpeedDatabase instance;
    @Nullable private static DatabaseHelper helper;
    static volatile SQLiteDatabase db;

    private CoreSpeedDatabase() {
        // The helper is static and set here, so getInstance can open db once the instance exists.
        helper = new DatabaseHelper(RaltaTiaNdcSdk.appContext);
    }

    public static CoreSpeedDatabase getInstance() {
        // Both fields are checked first without the lock and then again inside it, so concurrent
        // first callers create one instance and open the database once.
        if (instance == null || db == null) {
            synchronized (CoreSpeedDatabase.class) {
                if (instance == null) {
                    instance = new CoreSpeedDatabase();
                }

                if (db == null) {
                    //noinspection ConstantConditions
                    db = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    @Override public final SQLiteDatabase getDatabase() {
        return db;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        static final int version = 3041000;
        /**
         * This value serves as both the database file name and the table name.
         */
        static final String name = "speed";

        DatabaseHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(@NonNull SQLiteDatabase db) {
            List<String> sqlStrings = new ArrayList<>();
            // The _id autoincrement key comes first; onUpgrade's statements add to the columns
            // created here.
            sqlStrings.add("create table " + name + " (" +
                    "_id INTEGER PRIMARY KEY " + "AUTOINCREMENT," +
                    SemiVariable.getColumnNames(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) +
                    "," +
                    CoreSpeedMeasurementResult.getColumns(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) +
                    " )");

            for (String sqlString : sqlStrings) {
                DbUtils.execSql(db, sqlString);
            }
        }

        @Override
        public void onDowngrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            // Moving to an older version discards all rows and rebuilds the table at the current
            // schema.
            DbUtils.execSql(db, "drop table " + name);
            onCreate(db);
        }

        @Override
        public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                List<String> statements = CoreSpeedMeasurementResult.getUpgradeStatements(oldVersion,
                        newVersion, name, DbUtils.AddSuffixes.NO_SESSION_SUFFIXES);
                // Speed result statements run first, followed by the semi-variable columns added
                // between the two versions.
                statements.addAll(SemiVariable.getColumnNamesRange(oldVersion, newVersion, name,
                        DbUtils.AddSuffixes.NO_SESSION_SUFFIXES));
                for (String statement : statements) {
                    db.execSQL(statement);
                }
            } catch (SQLException e) {
                // If any statement fails, the table is dropped and rebuilt empty rather than left
                // with only part of the statements applied.
                DbUtils.execSql(db, "drop table " + name);
                onCreate(db);
            }
        }
    }
}

package com.raltatia.datacollection.measurements;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.aggregatedata.AggregateDataUsageDbDef;
import com.raltatia.datacollection.measurements.aggregatedata.AggregateNetworkDatabaseDefinition;
import com.raltatia.datacollection.measurements.base.WifiScanMeasurementResult;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.measurements.templates.MeasurementDb;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "measurements" database: composite_measurements (CoreMeasurement's rows), wifi_scan, and
 * the hourly and daily aggregates of network types and data use kept from the composite rows
 * before they are deleted.
 */
public class MeasurementDatabase implements MeasurementDb {

    static final int VERSION = 71000000;

    static volatile SQLiteDatabase database;
    @Nullable
    private static DatabaseHelper helper;
    private static volatile MeasurementDatabase instance;

    /**
     * The length of an aggregate's time bucket.
     */
    enum Timeframe {
        HOUR(3600000L),
        DAY(86400000L);

        final long millis;

        Timeframe(long millis) {
            this.millis = millis;
        }
    }

    private MeasurementDatabase() {
        helper = new DatabaseHelper(RaltaTiaNdcSdk.appContext);
    }

    @NonNull
    public static MeasurementDatabase getInstance() {
        if (instance == null || database == null) {
            synchronized (MeasurementDatabase.class) {
                if (instance == null) {
                    instance = new MeasurementDatabase();
                }
                if (database == null) {
                    database = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public final SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Counts the composite rows with ids minId to maxId per time bucket and network.
     */
    static void updateNetworkTypeAggregates(@NonNull SQLiteDatabase db, int minId, int maxId, String table,
                                            @NonNull Timeframe timeframe) {
        db.execSQL("INSERT INTO " + table + " (TIME, NETWORK_TYPE, NETWORK_TYPE_INT, SS_STATE, SS_ROAMING, SAMPLES)"
                        + " SELECT (TIME / ?) * ?, NETWORK_TYPE, NETWORK_TYPE_INT, SS_STATE, SS_ROAMING, count(*)"
                        + " FROM composite_measurements WHERE _id >= ? AND _id <= ? GROUP BY 1, 2, 3, 4, 5",
                new Object[]{timeframe.millis, timeframe.millis, minId, maxId});
    }

    /**
     * Keeps the least, the most and the sum of the bytes moved per time bucket, network and
     * direction, from the composite rows with ids minId to maxId.
     */
    static void updateDataUseAggregates(@NonNull SQLiteDatabase db, int minId, int maxId, String table,
                                        @NonNull Timeframe timeframe) {
        for (String network : new String[]{"WIFI", "CELL"}) {
            for (String direction : new String[]{"TX", "RX"}) {
                String column = "DT_DELTA_" + direction + "_BYTES_" + network;
                db.execSQL("INSERT INTO " + table + " (TIME, NETWORK_CONNECTION_TYPE, DIRECTION, MIN, MAX, TOTAL)"
                                + " SELECT (TIME / ?) * ?, ?, ?, min(" + column + "), max(" + column + "), sum(" + column + ")"
                                + " FROM composite_measurements WHERE _id >= ? AND _id <= ? AND " + column + " IS NOT NULL"
                                + " GROUP BY 1",
                        new Object[]{timeframe.millis, timeframe.millis, network, direction, minId, maxId});
            }
        }
    }

    /**
     * Deletes the aggregate rows older than the window.
     */
    static void pruneAggregateTable(String table, long windowMillis) {
        getInstance();
        database.delete(table, "TIME < ?", new String[]{String.valueOf(System.currentTimeMillis() - windowMillis)});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "measurements", null, VERSION);
        }

        @Override
        public void onCreate(@NonNull SQLiteDatabase db) {
            String semiVariable = SemiVariable.getColumnNames(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES);
            db.execSQL("create table composite_measurements (_id INTEGER PRIMARY KEY AUTOINCREMENT," + semiVariable + ","
                    + CoreMeasurementResult.getColumns(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + " )");
            db.execSQL("create table wifi_scan (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + WifiScanMeasurementResult.getCreateStatement(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + " )");
            for (String table : new String[]{"network_type_day", "network_type_hour"}) {
                for (String statement : AggregateNetworkDatabaseDefinition.buildCreateTableStatements(0, VERSION, table,
                        DbUtils.AddSuffixes.NO_SESSION_SUFFIXES)) {
                    db.execSQL(statement);
                }
            }
            for (String table : new String[]{"data_use_day", "data_use_hour"}) {
                for (String statement : AggregateDataUsageDbDef.buildCreateTableStatements(0, VERSION, table,
                        DbUtils.AddSuffixes.NO_SESSION_SUFFIXES)) {
                    db.execSQL(statement);
                }
            }
        }

        @Override
        public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                List<String> statements = new ArrayList<>(CoreMeasurementResult.getUpgradeStatements(oldVersion,
                        newVersion, "composite_measurements", DbUtils.AddSuffixes.NO_SESSION_SUFFIXES));
                statements.addAll(SemiVariable.getColumnNamesRange(oldVersion, newVersion, "composite_measurements",
                        DbUtils.AddSuffixes.NO_SESSION_SUFFIXES));
                for (String statement : statements) {
                    db.execSQL(statement);
                }
            } catch (SQLException e) {
                onDowngrade(db, oldVersion, newVersion);
            }
        }

        /**
         * No migration back: the tables are made again, empty.
         */
        @Override
        public void onDowngrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : new String[]{"composite_measurements", "wifi_scan", "network_type_day",
                    "network_type_hour", "data_use_day", "data_use_hour"}) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }
}

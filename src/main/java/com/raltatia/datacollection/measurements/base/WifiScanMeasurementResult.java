package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

/**
 * One Wi-Fi network from a scan.
 */
public class WifiScanMeasurementResult implements Saveable {
    final String ssid;
    final String bssid;
    final String capabilities;
    final Integer level;
    final Integer frequency;
    final Long timestamp;

    WifiScanMeasurementResult(String ssid, String bssid, String capabilities, Integer level,
                              Integer frequency, Long timestamp) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.level = level;
        this.frequency = frequency;
        this.timestamp = timestamp;
    }

    public enum SaveableField implements DbField {
        WS_SSID(String.class),
        WS_BSSID(String.class),
        WS_CAPABILITIES(String.class),
        WS_LEVEL(Integer.class),
        WS_FREQUENCY(Integer.class),
        TIME(Long.class);

        final Class valueType;
        final int version;

        SaveableField(Class valueType) {
            this.valueType = valueType;
            this.version = 3000000;
        }

        @Override
        public final String getColumnName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }

    public static String getCreateStatement(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getCreateStatement(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNames(int minVersion, int maxVersion, String prefix,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnNames(minVersion, maxVersion, prefix, SaveableField.values(), addSuffixes);
    }

    public static String getColumns(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumns(SaveableField.values(), addSuffixes);
    }

    public static String getColumnDefinitions(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnDefinitions(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getUpgradeStatements(int oldVersion, int newVersion, String table,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getCreateTableStatements(oldVersion, newVersion, table, SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getMigrationSql(int newVersion, int oldVersion, String table,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getUpgradeStatements(newVersion, oldVersion, table, SaveableField.values(), addSuffixes);
    }

    private Object getFieldValue(SaveableField field) {
        switch (field) {
            case WS_SSID:
                return ssid;
            case WS_BSSID:
                return bssid;
            case WS_CAPABILITIES:
                return capabilities;
            case WS_LEVEL:
                return level;
            case WS_FREQUENCY:
                return frequency;
            case TIME:
                return timestamp;
        }
        return null;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(contentValues, field.getColumnName(), getFieldValue(field));
        }
        return contentValues;
    }

    @NonNull
    @Override
    public ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }
}

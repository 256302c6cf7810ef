package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

/**
 * The public address that the configured lookup server saw this device come from; null when
 * the lookup failed.
 */
public class PublicIpMeasurementResult implements Saveable, SessionSaveable {
    final String publicIp;

    PublicIpMeasurementResult(String publicIp) {
        this.publicIp = publicIp;
    }

    public enum SaveableField implements DbField {
        PUBLIC_IP(String.class);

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
            case PUBLIC_IP:
                return publicIp;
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
    public final ContentValues toContentValues(@NonNull ContentValues contentValues,
            @NonNull MeasurementManager.SessionPoint sessionPoint) {
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(contentValues, field.getColumnName() + sessionPoint.suffix, getFieldValue(field));
        }
        return contentValues;
    }

    @NonNull
    @Override
    public ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }
}

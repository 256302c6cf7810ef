package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

/**
 * One neighbouring cell from a cell scan: its kind, whether it is registered, the platform's
 * description and its signal level.
 */
public class SingleCellScanMeasurementResult implements Saveable {
    final String type;
    final Boolean registered;
    final String info;
    final Integer dbm;

    SingleCellScanMeasurementResult(String type, Boolean registered, String info, Integer dbm) {
        this.type = type;
        this.registered = registered;
        this.info = info;
        this.dbm = dbm;
    }

    public enum SaveableField implements DbField {
        CN_TYPE(String.class),
        CN_REGISTERED(Boolean.class),
        CN_INFO(String.class),
        CN_DBM(Integer.class);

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

    private Object getFieldValue(SaveableField field) {
        switch (field) {
            case CN_TYPE:
                return type;
            case CN_REGISTERED:
                return registered;
            case CN_INFO:
                return info;
            case CN_DBM:
                return dbm;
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

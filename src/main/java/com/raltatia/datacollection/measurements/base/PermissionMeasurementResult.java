package com.raltatia.datacollection.measurements.base;

import android.Manifest;
import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Whether the permissions that the uploads report are granted: 1 granted, 0 not. The latest
 * result is kept for getPermissionValue.
 */
public class PermissionMeasurementResult implements Saveable, SessionSaveable {
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static volatile PermissionMeasurementResult latest;
    final Map<String, Integer> values = Collections.synchronizedMap(new HashMap<String, Integer>());
    private final Map<String, Integer> previous;

    PermissionMeasurementResult() {
        PermissionMeasurementResult prior = latest;
        if (prior == null) {
            previous = null;
        } else {
            synchronized (prior.values) {
                previous = new HashMap<>(prior.values);
            }
        }
        latest = this;
    }

    /**
     * The value that the latest result holds for the permission, or null.
     */
    public static Object getPermissionValue(String permission) {
        PermissionMeasurementResult result = latest;
        if (result == null) {
            return null;
        }
        Integer value = result.values.get(permission);
        return value == null && result.previous != null ? result.previous.get(permission) : value;
    }

    public enum SaveableField implements DbField {
        PERM_READ_PHONE_STATE(Integer.class),
        PERM_FINE_LOCATION(Integer.class),
        PERM_COARSE_LOCATION(Integer.class);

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
            case PERM_READ_PHONE_STATE:
                return values.get(Manifest.permission.READ_PHONE_STATE);
            case PERM_FINE_LOCATION:
                return values.get(Manifest.permission.ACCESS_FINE_LOCATION);
            case PERM_COARSE_LOCATION:
                return values.get(Manifest.permission.ACCESS_COARSE_LOCATION);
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
            MeasurementManager.SessionPoint sessionPoint) {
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

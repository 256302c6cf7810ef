/*
 * Carries the three system status flags filled in by SystemStatusMeasurement and writes them as
 * database columns. Each SaveableField constant names a column, all with version 3035000, and
 * getFieldValue maps it to the matching field. Both toContentValues overloads write every
 * constant, and the session overload adds the session point's suffix. The static helpers pass the
 * same constants to DbUtils for the table statement and column lists. Unlike the other results
 * here, getEvent returns null rather than the EMPTY event.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.io.Serializable;
import java.util.List;

public class SystemStatusMeasurementResult implements Saveable, SessionSaveable, Serializable {

    /**
     * Package-private so SystemStatusMeasurement can set them directly, and boxed so a flag that
     * was never set is written as null.
     */
    Boolean deviceIdle;
    Boolean powerSaveMode;
    Boolean foregroundAppProcess;

    public enum SaveableField implements DbField {

        FOREGROUND_APP_PROCESS(Boolean.class),
        IS_DEVICE_IDLE(Boolean.class),
        IS_POWER_SAVE_MODE(Boolean.class);

        final int version;
        final Class valueType;

        SaveableField(Class valueType) {
            this.valueType = valueType;
            this.version = 3035000;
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

    @Nullable
    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        // Writes FOREGROUND_APP_PROCESS, IS_DEVICE_IDLE and IS_POWER_SAVE_MODE in that order; in
        // the overload below, a column named X becomes X plus the suffix.
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(
                    contentValues,
                    field.getColumnName(),
                    getFieldValue(field)
            );
        }
        return contentValues;
    }

    @Nullable
    @Override
    public final ContentValues toContentValues(ContentValues contentValues,
            MeasurementManager.SessionPoint sessionPoint) {
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(
                    contentValues,
                    field.getColumnName() + sessionPoint.suffix,
                    getFieldValue(field)
            );
        }
        return contentValues;
    }

    @Nullable
    @Override
    public final ScheduleManager.Event getEvent() {
        return null;
    }

    private Object getFieldValue(DbField field) {
        // The cast requires one of this class's SaveableField constants; any other DbField throws
        // ClassCastException.
        switch ((SaveableField) field) {
            case FOREGROUND_APP_PROCESS:
                return foregroundAppProcess;
            case IS_DEVICE_IDLE:
                return deviceIdle;
            case IS_POWER_SAVE_MODE:
                return powerSaveMode;
        }

        return null;
    }
}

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
 * Whether the screen is on. One shared instance, which the screen receivers keep up to date;
 * null until it is known.
 */
public class ScreenMeasurementResult implements Saveable, SessionSaveable {
    private static final ScreenMeasurementResult instance = new ScreenMeasurementResult();
    private Boolean screenOn;

    public static ScreenMeasurementResult getInstance() {
        return instance;
    }

    public final void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public enum SaveableField implements DbField {
        SCREEN_ON(Boolean.class);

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
            case SCREEN_ON:
                return screenOn;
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
        return screenOn == null ? ScheduleManager.Event.EMPTY
                : screenOn ? ScheduleManager.Event.SCREEN_ON : ScheduleManager.Event.SCREEN_OFF;
    }
}

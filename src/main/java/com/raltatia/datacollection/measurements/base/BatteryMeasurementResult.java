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
 * The battery state from the last sticky battery broadcast; null where it is not known.
 */
public class BatteryMeasurementResult implements Saveable, SessionSaveable {
    /**
     * Android's default low-battery warning level, in percent.
     */
    private static final float LOW_LEVEL = 15f;
    /**
     * Whether the result answers power connected / disconnected rather than battery low / okay.
     */
    boolean byPower;
    Float level;
    Integer status;
    Integer plugged;
    Integer temperature;

    public enum SaveableField implements DbField {
        BAT_LEVEL(Float.class),
        BAT_STATUS(Integer.class),
        BAT_PLUGGED(Integer.class),
        BAT_TEMPERATURE(Integer.class);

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
            case BAT_LEVEL:
                return level;
            case BAT_STATUS:
                return status;
            case BAT_PLUGGED:
                return plugged;
            case BAT_TEMPERATURE:
                return temperature;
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
        if (byPower) {
            return plugged == null ? ScheduleManager.Event.EMPTY : plugged != 0
                    ? ScheduleManager.Event.POWER_CONNECTED : ScheduleManager.Event.POWER_DISCONNECTED;
        }
        return level == null ? ScheduleManager.Event.EMPTY : level <= LOW_LEVEL
                ? ScheduleManager.Event.BATTERY_LOW : ScheduleManager.Event.BATTERY_OKAY;
    }
}

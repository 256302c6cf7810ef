/*
 * Turns the latest location held by the shared location data store into database columns, one per
 * SaveableField constant. The object stores nothing itself: every toContentValues call reads the
 * store afresh, so it saves the location known at save time. The session variant appends the
 * session point's suffix to each column name. The static helpers hand the same enum to DbUtils to
 * build column names.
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

public class LocationMeasurementResult implements Saveable, SessionSaveable, Serializable {

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues values) {
        // Every constant is written, with null where no value applies, so the set of keys is the
        // same on each call.
        for (DbField column : SaveableField.values()) {
            DbUtils.putValue(values, column.getColumnName(), getFieldValue(column));
        }
        return values;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues values, @NonNull MeasurementManager.SessionPoint point) {
        for (DbField column : SaveableField.values()) {
            DbUtils.putValue(values, column.getColumnName() + point.suffix, getFieldValue(column));
        }
        return values;
    }

    @Nullable
    private static Object getFieldValue(final DbField type) {
        LocationDataStore store = LocationDataStoreFactory.getDataStore();
        // LOC_ENABLED comes from the store's updating state and is checked before the null test.
        // It is therefore saved even when no location is known and every other column is null.
        if (type == SaveableField.LOC_ENABLED) {
            return store.isUpdating();
        }
        TimeFixedLocation location = store.getLocation();
        if (location == null) {
            return null;
        }
        switch ((SaveableField) type) {
            case LOC_ACCURACY:
                // Accuracy, altitude, speed, bearing and satellite count of zero or less are saved
                // as null, so an altitude of -12, for example, becomes null. Latitude and
                // longitude keep 0 as a real value.
                return location.accuracy > 0 ? location.accuracy : null;
            case LOC_AGE:
                return location.getAgeMillis();
            case ALTITUDE:
                return location.altitude > 0 ? location.altitude : null;
            case LOC_SPEED:
                return location.speed > 0 ? location.speed : null;
            case LOC_BEARING:
                return location.bearing > 0 ? location.bearing : null;
            case LATITUDE:
                return location.latitude;
            case LONGITUDE:
                return location.longitude;
            case LOC_PROVIDER:
                return location.provider;
            case LOC_SAT:
                return location.satelliteCount > 0 ? location.satelliteCount : null;
            case LOC_MOCKING_ENABLED:
                return location.isFromMockProvider;
            default:
                return null;
        }
    }

     
    @NonNull
    @Override
    public final ScheduleManager.Event getEvent() {
        // Always the EMPTY event rather than null.
        return ScheduleManager.Event.EMPTY;
    }

    public static String getColumnNames(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.buildColumnString(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNames(int minVersion, int recordVersionLimit, String recordVersionColumnAlias, DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.buildColumnList(minVersion, recordVersionLimit, recordVersionColumnAlias, SaveableField.values(), addSuffixes);
    }

    /**
     * Same store read as getFieldValue, without any filtering.
     */
    public static TimeFixedLocation getLatestLocation() {
        return LocationDataStoreFactory.getDataStore().getLocation();
    }

    /**
     * Each constant's name is its column name. getVersion returns its minimum version, which
     * DbUtils.buildColumnList receives along with the enum. Renaming a constant therefore renames
     * its column.
     */
    public enum SaveableField implements DbField {
        LOC_ACCURACY(3000000, Float.class),
        LOC_AGE(3000000, Integer.class),
        ALTITUDE(3000000, Float.class),
        LOC_BEARING(3000000, Float.class),
        LOC_SPEED(3000000, Float.class),
        LATITUDE(3000000, Double.class),
        LONGITUDE(3000000, Double.class),
        LOC_PROVIDER(3000000, String.class),
        LOC_SAT(3000000, Integer.class),
        LOC_ENABLED(3008000, Boolean.class),
        LOC_MOCKING_ENABLED(3009000, Boolean.class);

        final Class valueType;
        final int minVersion;

        SaveableField(int minVersion, Class valueType) {
            this.valueType = valueType;
            this.minVersion = minVersion;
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
            return minVersion;
        }
    }

}

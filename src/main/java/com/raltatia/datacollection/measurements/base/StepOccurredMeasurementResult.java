/*
 * Keeps the step-occurred outcome in one lazily created instance and turns it into database
 * columns. The STEP_OCC and STEP_DETECT_DUR constants name the columns, and getFieldValue maps
 * each constant to its field. Both toContentValues overloads walk every constant in declaration
 * order, and the session overload appends the session point's suffix to each column name. The
 * static helpers pass the same constants to DbUtils to build the table statement and the column
 * lists.
 */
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

public class StepOccurredMeasurementResult implements MeasurementDuration, Saveable, SessionSaveable {

    /**
     * Created on the first getInstance call and never replaced, so a change made through one
     * reference is seen by every holder.
     */
    private static StepOccurredMeasurementResult instance;

    /**
     * Both start at the Java defaults, false and 0; resetDuration touches only the duration.
     */
    private boolean stepOccurred;
    private long stepDetectDuration;

    private Object getFieldValue(DbField field) {
        // The field must be one of this class's SaveableField constants, or the cast throws
        // ClassCastException; values come back boxed as Boolean and Long, matching the declared
        // types.
        switch ((SaveableField) field) {
            case STEP_OCC:
                return stepOccurred;
            case STEP_DETECT_DUR:
                return stepDetectDuration;
        }

        return null;
    }

    public enum SaveableField implements DbField {
        STEP_OCC(Boolean.class),
        STEP_DETECT_DUR(Long.class),
        ;

        final Class valueType;
        final int version;


        SaveableField(Class valueType) {
            this.valueType = valueType;
            // Every constant in this enum gets the same version, 3000000.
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
    public static List<String> getColumnNames(int minVersion, int maxVersion,
            String prefix, DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnNames(minVersion, maxVersion, prefix,
                SaveableField.values(), addSuffixes);
    }

    public static StepOccurredMeasurementResult getInstance() {
        if (instance == null) {
            instance = new StepOccurredMeasurementResult();
        }
        return instance;
    }

    /**
     * Converters
     */
    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(
                    contentValues,
                    field.getColumnName(),
                    getFieldValue(field)
            );
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues,
            @NonNull MeasurementManager.SessionPoint sessionPoint) {
        for (SaveableField field : SaveableField.values()) {
            // A column named STEP_OCC with a suffix X becomes STEP_OCCX, and likewise for
            // STEP_DETECT_DUR.
            DbUtils.putValue(
                    contentValues,
                    field.getColumnName() + sessionPoint.suffix,
                    getFieldValue(field)
            );
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }

    @Override
    public final void resetDuration() {
        // Matches the 2000 returned by StepOccurredMeasurement.getDelay.
        stepDetectDuration = 2000;
    }
}

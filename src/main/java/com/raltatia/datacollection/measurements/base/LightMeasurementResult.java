/*
 * Maps a light reading and its accuracy to two database columns named after the enum constants.
 * The static helpers hand the constant list to DbUtils to build the column string and ranged
 * column lists. getFieldValue returns the inherited value or accuracy field for each column.
 */
package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

public class LightMeasurementResult extends SensorMeasurementResult {

    public static String getColumns(final DbUtils.AddSuffixes withSuffixes) {
        return DbUtils.getColumns(LightSaveableField.values(), withSuffixes);
    }

    @NonNull
    public static List<String> getColumnsInRange(final int startIdx, final int endIdx,
                                                 final String prefix, final DbUtils.AddSuffixes withSuffixes) {
        return DbUtils.getColumnsInRange(startIdx, endIdx, prefix, LightSaveableField.values(), withSuffixes);
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    final Object getFieldValue(final DbField saveableField) {
        // A DbField from a different enum throws ClassCastException here; the default branch
        // returns null.
        switch ((LightSaveableField) saveableField) {
        case LIGHT:
            return value;
        case LIGHT_ACC:
            return accuracy;
        default:
            return null;
        }
    }

    @NonNull
    @Override
    final DbField[] getDbFields() {
        return LightSaveableField.values();
    }

    public enum LightSaveableField implements DbField {
        LIGHT(Float.class),
        LIGHT_ACC(Integer.class);

        final Class valueType;
        /**
         * Both constants get the same fixed version value from the constructor.
         */
        final int version;

        LightSaveableField(Class valueType) {
            this.valueType = valueType;
            this.version = 3000000;
        }

        @Override
        public final String getColumnName() {
            // The column name is the constant's name, for example LIGHT_ACC, so renaming a
            // constant renames its column.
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
}

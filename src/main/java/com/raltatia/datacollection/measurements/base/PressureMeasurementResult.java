package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

/**
 * Saves the inherited sensor value and accuracy as PRESSURE and PRESSURE_ACC.
 */
public class PressureMeasurementResult extends SensorMeasurementResult {

    public enum PressureDbField implements DbField {
        PRESSURE(Float.class),
        PRESSURE_ACC(Integer.class);

        final int version;
        final Class valueType;

        PressureDbField(Class valueType) {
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
        return DbUtils.getCreateStatement(PressureDbField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNames(int minVersion, int maxVersion, String prefix,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnNames(minVersion, maxVersion, prefix, PressureDbField.values(), addSuffixes);
    }

    @NonNull
    @Override
    final DbField[] getDbFields() {
        return PressureDbField.values();
    }

    @Override
    final Object getFieldValue(DbField dbField) {
        switch ((PressureDbField) dbField) {
            case PRESSURE:
                return value;
            case PRESSURE_ACC:
                return accuracy;
        }
        return null;
    }
}

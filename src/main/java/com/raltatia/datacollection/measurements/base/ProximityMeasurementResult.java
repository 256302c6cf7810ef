package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

/**
 * Saves the inherited sensor value and accuracy as PROXIMITY and PROXIMITY_ACC.
 */
public class ProximityMeasurementResult extends SensorMeasurementResult {

    public enum ProximityDbField implements DbField {
        PROXIMITY(Float.class),
        PROXIMITY_ACC(Integer.class);

        final int version;
        final Class valueType;

        ProximityDbField(Class valueType) {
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
        return DbUtils.getCreateStatement(ProximityDbField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNames(int minVersion, int maxVersion, String prefix,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnNames(minVersion, maxVersion, prefix, ProximityDbField.values(), addSuffixes);
    }

    @NonNull
    @Override
    final DbField[] getDbFields() {
        return ProximityDbField.values();
    }

    @Override
    final Object getFieldValue(DbField dbField) {
        switch ((ProximityDbField) dbField) {
            case PROXIMITY:
                return value;
            case PROXIMITY_ACC:
                return accuracy;
        }
        return null;
    }
}

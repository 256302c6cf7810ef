/*
 * Maps the value and accuracy inherited from SensorMeasurementResult onto the TEMPERATURE and
 * TEMPERATURE_ACC columns. getDbFields and getFieldValue implement the hooks the base class
 * declares, supplying the constants and their values. The static helpers give DbUtils the same
 * constants to build the table statement and column lists, each with version 3000000.
 */
package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

public class TemperatureMeasurementResult extends SensorMeasurementResult {

    public enum TemperatureDbField implements DbField {

        TEMPERATURE(Float.class),
        TEMPERATURE_ACC(Integer.class);

        final int version;
        final Class valueType;

        TemperatureDbField(Class valueType) {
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
        return DbUtils.getCreateStatement(
                TemperatureDbField.values(),
                addSuffixes
        );
    }

    @NonNull
    public static List<String> getColumnNames(int minVersion, int maxVersion, String prefix,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnNames(
                minVersion,
                maxVersion,
                prefix,
                TemperatureDbField.values(),
                addSuffixes
        );
    }

    @NonNull
    @Override
    final DbField[] getDbFields() {
        return TemperatureDbField.values();
    }

    @Override
    final Object getFieldValue(DbField dbField) {
        // The cast requires a TemperatureDbField; value is returned for TEMPERATURE and accuracy
        // for TEMPERATURE_ACC, matching the Float and Integer types declared above.
        switch ((TemperatureDbField) dbField) {
            case TEMPERATURE:
                return value;
            case TEMPERATURE_ACC:
                return accuracy;
        }
        return null;
    }
}

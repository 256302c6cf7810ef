package com.raltatia.datacollection.uitranslators;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.GenericMeasurementResult;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurementResult;
import com.raltatia.datacollection.utils.DbField;

/**
 * The column values of a composite measurement (the row it would store), read by field.
 */
public class FieldsFromGenericMeasurement {

    final ContentValues values;

    public FieldsFromGenericMeasurement(@Nullable GenericMeasurementResult result) {
        values = result == null ? new ContentValues() : result.toContentValues(new ContentValues());
    }

    @Nullable
    final Object getValue(DbField field) {
        return values.get(field.getColumnName());
    }

    @Nullable
    final String getString(DbField field) {
        return values.getAsString(field.getColumnName());
    }

    /**
     * The country code: the first three digits of the network's operator code, else 0.
     */
    final int getMcc() {
        String networkId = getString(CellInfoMeasurementResult.SaveableField.NETWORK_ID);
        try {
            return networkId != null && networkId.length() >= 3 ? Integer.parseInt(networkId.substring(0, 3)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

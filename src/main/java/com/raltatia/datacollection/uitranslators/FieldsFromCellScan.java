package com.raltatia.datacollection.uitranslators;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.base.SingleCellScanMeasurementResult;
import com.raltatia.datacollection.utils.DbField;

/**
 * The column values of one neighbouring cell of a cell scan, read by field.
 */
public class FieldsFromCellScan {

    final ContentValues values;

    public FieldsFromCellScan(@NonNull SingleCellScanMeasurementResult result) {
        values = result.toContentValues(new ContentValues());
    }

    @Nullable
    final String getString(DbField field) {
        return values.getAsString(field.getColumnName());
    }
}

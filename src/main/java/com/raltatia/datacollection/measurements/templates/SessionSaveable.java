package com.raltatia.datacollection.measurements.templates;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementManager;

/**
 * A result that writes its columns with the suffix of a session's start or end.
 */
public interface SessionSaveable {

    ContentValues toContentValues(ContentValues contentValues, MeasurementManager.SessionPoint sessionPoint);
}

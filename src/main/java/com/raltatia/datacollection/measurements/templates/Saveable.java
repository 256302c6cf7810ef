package com.raltatia.datacollection.measurements.templates;

import android.content.ContentValues;

import com.raltatia.datacollection.schedules.ScheduleManager;

/**
 * A result that writes its columns into a row.
 */
public interface Saveable {

    ContentValues toContentValues(ContentValues contentValues);

    /**
     * The event that this result shows, for the schedules that wait on it.
     */
    ScheduleManager.Event getEvent();
}

/*
 * Stores nothing: both forms of toContentValues return null. Its event reports whether the
 * IntensiveDataTransferReceiver singleton sees a transfer at the moment getEvent is called.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

public class IntensiveDataTransferMeasurementResult implements Saveable, SessionSaveable {

    @Override
    @Nullable public final ContentValues toContentValues(ContentValues values) {
        // Returns null rather than the given values, unlike the location check result, which
        // returns them unchanged.
        return null;
    }

    @Override
    @Nullable public final ContentValues toContentValues(ContentValues values, MeasurementManager.SessionPoint sessionPoint) {
        return null;
    }

    @NonNull
    @Override
    public final ScheduleManager.Event getEvent() {
        return IntensiveDataTransferReceiver.getInstance().isTransferring() ?
            ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_ON : ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_OFF;
    }

}

/*
 * Stores no data; its only role is the schedule event, which is computed again on each call from
 * the current location store.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class HasRecentLocationMeasurementResult implements Saveable {

    @Override
    public final ContentValues toContentValues(ContentValues values) {
        // Adds no columns; the given values come back unchanged.
        return values;
    }

    @NonNull
    @Override
    public final ScheduleManager.Event getEvent() {
        final TimeFixedLocation lastLocation = LocationDataStoreFactory.getDataStore().getLocation();

        // Applies the fused store's ten-minute rule whichever store the factory returned.
        return FusedLocationDataStore.isLocationFresh(lastLocation)
                ? ScheduleManager.Event.HAS_RECENT_LOCATION
                : ScheduleManager.Event.LACKS_RECENT_LOCATION;
    }

}

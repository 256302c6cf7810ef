/*
 * A zero-delay check measurement whose result, when its event is read, tells whether the current
 * location is recent. perform creates an empty result, and getResult notifies finish listeners and
 * then returns it, so perform must run first or getResult returns null.
 */
package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

public class HasRecentLocationMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private HasRecentLocationMeasurementResult result;

    @Override
    public final Saveable getResult() {
        // Finish listeners are notified on every call, before the result is returned.
        notifyFinished();
        return result;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @Override
    @NonNull
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CHECK_HAS_RECENT_LOCATION;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        result = new HasRecentLocationMeasurementResult();
    }
}

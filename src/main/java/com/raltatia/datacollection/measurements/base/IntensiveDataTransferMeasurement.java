/*
 * A zero-delay check measurement whose result reports, when its event is read, whether an
 * intensive data transfer is in progress. perform creates an empty result, and getResult notifies
 * finish listeners and then returns it, so perform must run first or getResult returns null.
 */
package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

public class IntensiveDataTransferMeasurement extends AbstractFinishListenable implements SingleMeasurement {

    private IntensiveDataTransferMeasurementResult result;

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

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CHECK_INTENSIVE_DATA_TRANSFER;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        result = new IntensiveDataTransferMeasurementResult();
    }

}

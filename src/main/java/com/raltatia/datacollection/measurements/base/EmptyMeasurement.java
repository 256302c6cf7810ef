package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * Measures and saves nothing; a routine that only needs its schedule (such as the daily one) runs
 * it.
 */
public class EmptyMeasurement extends AbstractFinishListenable implements SingleMeasurement {

    @Override
    public void perform(MeasurementInstruction instruction) {
        notifyFinished();
    }

    @Override
    public final Saveable getResult() {
        return null;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.EMPTY;
    }
}

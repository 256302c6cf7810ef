package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.util.TimeZone;

/**
 * Records when the measurement was performed.
 */
public class TimeMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private TimeMeasurementResult result;

    @Override
    public void perform(MeasurementInstruction instruction) {
        long now = System.currentTimeMillis();
        result = new TimeMeasurementResult(now, TimeZone.getDefault().getOffset(now));
        // Measurements run after this one on the same instruction (a Wi-Fi scan) carry this time
        instruction.timestamp = now;
    }

    @Override
    public final Saveable getResult() {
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
        return MeasurementManager.MeasurementClass.CORE;
    }
}

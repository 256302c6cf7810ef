/*
 * Wraps StepOccurredMeasurement behind an SDK check so it can be scheduled on any device. Above
 * JELLY_BEAN_MR2, perform and getDelay are forwarded to one lazily created instance shared by the
 * whole class. Otherwise perform does nothing and the delay is 0. It never produces a saveable
 * result of its own; getResult only signals completion to finish listeners.
 */
package com.raltatia.datacollection.measurements.base;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

public class StepOccurredMeasurementStrat extends AbstractFinishListenable
        implements SingleMeasurement {

    private static StepOccurredMeasurement measurement;

    private static StepOccurredMeasurement getMeasurement() {
        if (measurement == null) {
            measurement = new StepOccurredMeasurement();
        }
        return measurement;
    }


    @Nullable
    @Override
    public final Saveable getResult() {
        notifyFinished();
        return null;
    }

    @Override
    public final int getDelay() {

        // The test is strictly greater than, so on JELLY_BEAN_MR2 itself, the level
        // StepOccurredMeasurement reports as its minimum, the wrapped measurement is not used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return getMeasurement().getDelay();
        }

        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.STEP_OCCURRED;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getMeasurement().perform(instruction);
        }
    }
}

/*
 * Configures the step-occurred measurement on top of TriggerSensorMeasurement. It requires
 * JELLY_BEAN_MR2 as its minimum SDK level, reports a delay of 2000 and the STEP_OCCURRED class,
 * and hands duration tracking to the shared StepOccurredMeasurementResult singleton.
 */
package com.raltatia.datacollection.measurements.base;

import android.os.Build;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

public class StepOccurredMeasurement extends TriggerSensorMeasurement implements SingleMeasurement {

    @Override
    final int getMinSdkVersion() {
        return Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public final int getDelay() {
        return 2000;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.STEP_OCCURRED;
    }


    /**
     * Returns the process-wide singleton, so every instance of this measurement records into the
     * same result object.
     */
    @Override
    final MeasurementDuration getDuration() {
        return StepOccurredMeasurementResult.getInstance();
    }

}

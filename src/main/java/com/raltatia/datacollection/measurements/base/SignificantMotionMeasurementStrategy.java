package com.raltatia.datacollection.measurements.base;

import android.os.Build;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.schedules.monitors.SignificantMotionListener;

/**
 * Arms the significant-motion trigger (from JELLY_BEAN_MR2 on), whose firing raises the
 * SIGNIFICANT_MOTION event; it saves nothing itself, as StepOccurredMeasurementStrat.
 */
public class SignificantMotionMeasurementStrategy extends AbstractFinishListenable
        implements SingleMeasurement {

    @Override
    public void perform(MeasurementInstruction instruction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            SignificantMotionListener.getInstance().startMonitoring();
        }
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        return null;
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

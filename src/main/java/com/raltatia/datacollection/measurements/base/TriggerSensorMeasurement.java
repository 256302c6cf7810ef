package com.raltatia.datacollection.measurements.base;

import android.os.Build;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * A measurement over a detection window: perform starts a new window on the duration object (on
 * platforms from getMinSdkVersion on), whose state is the result.
 */
public abstract class TriggerSensorMeasurement extends AbstractFinishListenable implements SingleMeasurement {

    abstract int getMinSdkVersion();

    abstract MeasurementDuration getDuration();

    @Override
    public void perform(MeasurementInstruction instruction) {
        if (Build.VERSION.SDK_INT >= getMinSdkVersion()) {
            getDuration().resetDuration();
        }
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        MeasurementDuration duration = getDuration();
        return duration instanceof Saveable ? (Saveable) duration : null;
    }
}

package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Device traffic over the configured delay: counters are read at perform and again when the delay
 * has passed.
 */
public class DataUsageMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private final int delay;
    private DataUsageMeasurementResult result;

    public DataUsageMeasurement(int delay) {
        this.delay = delay;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        final DataUsageMeasurementResult current = new DataUsageMeasurementResult();
        current.start = DataUsageMeasurementResult.TrafficSnapshot.take();
        result = current;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                current.end = DataUsageMeasurementResult.TrafficSnapshot.take();
                timer.cancel();
            }
        }, delay);
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        return result;
    }

    @Override
    public final int getDelay() {
        // As AppDataUsageMeasurement: the second reading is in place before results are taken.
        return delay + 100;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.DATA_USAGE;
    }
}

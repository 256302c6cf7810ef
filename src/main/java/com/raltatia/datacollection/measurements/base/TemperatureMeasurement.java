/*
 * Defines a sensor measurement with a delay of 1000 and the TEMPERATURE class, and hands
 * SensorMeasurement a new TemperatureMeasurementResult to fill.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.TargetApi;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;

public class TemperatureMeasurement extends SensorMeasurement {

    @Override
    @TargetApi(14)
    final int getSensorType() {
        return 13;
    }

    @Override
    public final int getDelay() {
        return 1000;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.TEMPERATURE;
    }

    public TemperatureMeasurement() {
        // Each instance gets its own result object, unlike the shared step-occurred singleton.
        super(new TemperatureMeasurementResult());
    }
}

/*
 * Configures the shared sensor measurement for the ambient light sensor, collecting into a
 * LightMeasurementResult with a delay value of 1000.
 */
package com.raltatia.datacollection.measurements.base;

import android.hardware.Sensor;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;

public class LightMeasurement extends SensorMeasurement {

    public LightMeasurement() {
        super(new LightMeasurementResult());
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_LIGHT;
    }

    @Override
    public final int getDelay() {
        return 1000;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.LIGHT;
    }
}

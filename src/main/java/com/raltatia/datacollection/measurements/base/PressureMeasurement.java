package com.raltatia.datacollection.measurements.base;

import android.hardware.Sensor;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;

/**
 * Air pressure sensor measurement; the values are filled by SensorMeasurement.
 */
public class PressureMeasurement extends SensorMeasurement {

    public PressureMeasurement() {
        super(new PressureMeasurementResult());
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_PRESSURE;
    }

    @Override
    public final int getDelay() {
        // Same delay as the other sensor measurements.
        return 1000;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE;
    }
}

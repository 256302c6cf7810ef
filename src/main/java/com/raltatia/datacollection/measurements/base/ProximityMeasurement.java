package com.raltatia.datacollection.measurements.base;

import android.hardware.Sensor;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;

/**
 * Proximity sensor measurement; the values are filled by SensorMeasurement.
 */
public class ProximityMeasurement extends SensorMeasurement {

    public ProximityMeasurement() {
        super(new ProximityMeasurementResult());
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_PROXIMITY;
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

/*
 * Configures the shared sensor measurement for the relative humidity sensor, collecting into a
 * HumidityMeasurementResult with a delay value of 1000.
 */
package com.raltatia.datacollection.measurements.base;

import android.hardware.Sensor;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.raltatia.datacollection.measurements.MeasurementManager;

public class HumidityMeasurement extends SensorMeasurement {

    public HumidityMeasurement() {
        super(new HumidityMeasurementResult());
    }

    /**
     * The relative humidity sensor type exists from API level 14 onward.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    final int getSensorType() {
        return Sensor.TYPE_RELATIVE_HUMIDITY;
    }

    @Override
    public final int getDelay() {
        return 1000;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.HUMIDITY;
    }


}

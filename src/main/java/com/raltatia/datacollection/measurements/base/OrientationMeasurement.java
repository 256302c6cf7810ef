/*
 * Takes one device orientation reading from the accelerometer and magnetometer. perform makes a
 * fresh result and registers for both sensors. Each event stores the latest vector for its sensor
 * type, and once a rotation matrix can be built, azimuth, pitch and roll go into the result and
 * the sensors are released. getResult releases the sensors if they are still registered and
 * notifies finish listeners. Without a match, the result keeps its default values.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.util.concurrent.atomic.AtomicBoolean;

public class OrientationMeasurement extends AbstractFinishListenable implements SensorEventListener,
        SingleMeasurement {

    @NonNull
    private final AtomicBoolean listening = new AtomicBoolean(false);
    @Nullable
    private SensorManager sensorManager;
    /**
     * Zero vectors rather than null, so the null check in onSensorChanged always passes. Until
     * both sensors have reported, one of the inputs is still all zeros.
     */
    float[] accelerometerValues = new float[3];
    float[] magneticValues = new float[3];
    private OrientationMeasurementResult result;


    private void registerSensor(final int sensorType) {
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }


    private void unregisterSensors() {
        boolean wasListening = listening.getAndSet(false);

        if (wasListening) {
            // One call removes this listener from both sensors.
            sensorManager.unregisterListener(this);
        }
    }


    @Override
    public final Saveable getResult() {
        unregisterSensors();
        notifyFinished();

        return result;
    }

    @Override
    public final int getDelay() {
        return 1000;
    }

     
    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.SCREEN_ON_OFF;
    }

     
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(@NonNull SensorEvent event) {
        int type = event.sensor.getType();

        if (type == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }

        if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values;
        }
        if (accelerometerValues != null && magneticValues != null) {
            // Rotation and inclination matrices, each 3 by 3, stored as 9-element arrays.
            float[] R = new float[9];
            float[] I = new float[9];

            final boolean match = SensorManager.getRotationMatrix(R, I, accelerometerValues,
                    magneticValues);
            if (match) {
                float[] values = new float[3];
                // Fills values with azimuth, pitch and roll in radians, in that order.
                SensorManager.getOrientation(R, values);

                result.azimuth = values[0];
                result.pitch = values[1];
                result.roll = values[2];

                unregisterSensors();
            }
        }

    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        // A new result is made on each run, so values from an earlier reading are not returned. It
        // is replaced even when the sensors are already registered.
        result = new OrientationMeasurementResult();

        if (!listening.get()) {
            sensorManager = (SensorManager) RaltaTiaNdcSdk.appContext.getSystemService
                    (Context.SENSOR_SERVICE);

            if (sensorManager != null) {

                registerSensor(Sensor.TYPE_ACCELEROMETER);
                registerSensor(Sensor.TYPE_MAGNETIC_FIELD);

                // Set only when a SensorManager was found, so unregisterSensors never calls a null
                // manager.
                listening.set(true);
            }
        }
    }
}

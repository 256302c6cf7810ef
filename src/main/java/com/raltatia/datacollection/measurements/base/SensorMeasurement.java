package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * Reads one value of a sensor type: perform registers for the sensor, the first reading fills the
 * result (value and accuracy) and ends the listening; getResult ends it in any case. Without such
 * a sensor the result keeps no values.
 */
public abstract class SensorMeasurement extends AbstractFinishListenable
        implements SensorEventListener, SingleMeasurement {

    @NonNull
    private final SensorMeasurementResult result;
    private SensorManager sensorManager;
    private boolean listening;

    SensorMeasurement(@NonNull SensorMeasurementResult result) {
        this.result = result;
    }

    abstract int getSensorType();

    @Override
    public void perform(MeasurementInstruction instruction) {
        result.value = null;
        result.accuracy = null;
        sensorManager = (SensorManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(getSensorType());
        if (sensor != null) {
            synchronized (this) {
                listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private synchronized void unregister() {
        if (listening) {
            listening = false;
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != getSensorType() || event.values.length == 0) {
            return;
        }
        synchronized (this) {
            if (!listening) {
                return;
            }
            result.value = event.values[0];
            result.accuracy = event.accuracy;
            unregister();
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final Saveable getResult() {
        unregister();
        notifyFinished();
        return result;
    }
}

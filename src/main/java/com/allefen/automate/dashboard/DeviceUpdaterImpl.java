/*
 * Reads the phone's accelerometer and reports it to the dashboard as five string values. The
 * constructor looks up the default accelerometer, connect registers this object as its listener
 * and disconnect removes it before running the base class steps. onSensorChanged only stores the
 * latest readings in fields; update, which the base class polls, passes them to the listener, so
 * the dashboard shows whatever the last sensor event left, or 0 before any event. TYPE_SPEED here
 * carries BaseActivity.lastCode, not a sensor value.
 */
package com.allefen.automate.dashboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.allefen.automate.BaseActivity;

public class DeviceUpdaterImpl extends DashboardUpdaterInterface implements SensorEventListener {
    private static final String LOGTAG = "DeviceUpdaterImpl";

    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Latest readings in g, written by onSensorChanged and read by update; all four start at 0
     * until the first accelerometer event arrives.
     */
    private float accelX;
    private float accelY;
    private float accelZ;
    private float accel;

    public DeviceUpdaterImpl(Context context, OnUpdateListener onUpdateListener) {
        super(context, onUpdateListener);

        // Setup sensor listener
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Setup properties
        pollingUpdater = true;
    }

    /* DashboardUpdaterInterface Override Methods */

    @Override
    protected void update() {
        onUpdateListener.onUpdate("TYPE_SPEED", BaseActivity.lastCode + "");
        onUpdateListener.onUpdate("TYPE_ACCELERATION_X", accelX + "");
        onUpdateListener.onUpdate("TYPE_ACCELERATION_Y", accelY + "");
        onUpdateListener.onUpdate("TYPE_ACCELERATION_Z", accelZ + "");
        onUpdateListener.onUpdate("TYPE_ACCELERATION", accel + "");
    }

    @Override
    protected void connect() {
        // Connect to sensor services
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        super.connect();
    }

    @Override
    protected void disconnect() {
        // Disconnect from sensor services
        sensorManager.unregisterListener(this);
        super.disconnect();
    }

    @Override
    String getDefaultDashboardKeys() {
        return "TYPE_SPEED," + "TYPE_ACCELERATION_X," + "TYPE_ACCELERATION_Y," +
                "TYPE_ACCELERATION_Z," + "TYPE_ACCELERATION,";
    }

    @Override
    public String getAllDashboardKeys() {
        return null;
    }

    @Override
    String getDashboardOrderSharedPrefKey() {
        return "DASHBOARD_DATA_ORDER_DEVICE";
    }

    /* SensorEventListener Override Methods */

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Acceleration in g
            accelX = event.values[0] / 9.8f;
            accelY = event.values[1] / 9.8f;
            accelZ = event.values[2] / 9.8f;
            // Magnitude of the three components: a phone lying flat with raw values 0, 0 and 9.8
            // gives accelX 0, accelY 0, accelZ 1 and accel 1.
            accel = (float) Math.sqrt((accelX * accelX) + (accelY * accelY) + (accelZ * accelZ));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Feeds the device dashboard from phone hardware. Accelerometer events update the latest g-values
 * asynchronously in onSensorChanged. Each poll sends speed, a rolling average of the last four
 * altitudes, and those g-values to the listener as strings. start registers the accelerometer
 * before the base polling loop begins, and stop unregisters it before cancelling polling.
 */
package com.allefen.automate.dashboard;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.settings.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;

public class SensorDataSource extends DashboardDataSource implements SensorEventListener {
    private LocationTracker locationProvider;
    /**
     * Read once per instance; this decides whether altitude is stored in feet.
     */
    private boolean metric = SharedPrefs.getBoolean("pref_speed_units", true);
    private ArrayList<Double> altitudes;
    private double avgAltitude;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private float accelX, accelY, accelZ, accelMagnitude;

    public SensorDataSource(DataListener listener, Activity activity,
                             final LocationTracker locationProvider) {
        super(listener, activity);
        this.locationProvider = locationProvider;
        altitudes = new ArrayList<>();

        sensorManager = (SensorManager) AutoMateApplication.getAppContext()
                .getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        startable = true;
    }

    // Keeps the last four altitude readings (in metres or feet) and averages them.
    private void updateAltitudes() {
        // 3.28084 feet per metre.
        double units = metric ? 1.0 : 3.28084;

        // With four readings held, rotating right moves the oldest (last) reading to index 0,
        // where it is overwritten. For example, [a,b,c,d] becomes [d,a,b,c] and then [new,a,b,c].
        // With fewer than four, the new reading is prepended.
        if (altitudes.size() == 4) {
            Collections.rotate(altitudes, 1);
            altitudes.set(0, locationProvider.getLastLocation().getAltitude() * units);
        } else {
            altitudes.add(0, locationProvider.getLastLocation().getAltitude() * units);
        }

        avgAltitude = 0.0;
        for (double a : altitudes) {
            avgAltitude += a;
        }
        // The size is at least 1 here, because a reading was just added.
        avgAltitude /= altitudes.size();
    }

    @Override
    protected void poll() {
        updateAltitudes();
        listener.onDataReceived("TYPE_SPEED", "" + BaseActivity.lastCode);
        // Altitude is sent with two decimals; the g-values are sent unformatted.
        listener.onDataReceived("TYPE_ALTITUDE", String.format("%.2f", avgAltitude));
        listener.onDataReceived("TYPE_ACCELERATION", "" + accelMagnitude);
        listener.onDataReceived("TYPE_ACCELERATION_X", "" + accelX);
        listener.onDataReceived("TYPE_ACCELERATION_Y", "" + accelY);
        listener.onDataReceived("TYPE_ACCELERATION_Z", "" + accelZ);
    }

    @Override
    protected void start() {
        // Registered before polling so that g-values can arrive before the first polls.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        super.start();
    }

    @Override
    protected void stop() {
        sensorManager.unregisterListener(this);
        super.stop();
    }

    @Override
    String getPrefKey() {
        return "DASHBOARD_DATA_ORDER_DEVICE";
    }

    @Override
    String getDefaultItems() {
        return "TYPE_SPEED," +
                "TYPE_ALTITUDE," +
                "TYPE_ACCELERATION," +
                "TYPE_ACCELERATION_X," +
                "TYPE_ACCELERATION_Y," +
                "TYPE_ACCELERATION_Z";
    }

    @Override
    public String getSavedOrder() {
        // Returns null instead of merging an order the way TorqueDataSource does.
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Divides m/s² by 9.8 to get g. For example, values (0, 0, 9.8) give accelZ 1 and a
            // magnitude of 1.
            accelX = sensorEvent.values[0] / 9.8f;
            accelY = sensorEvent.values[1] / 9.8f;
            accelZ = sensorEvent.values[2] / 9.8f;
            accelMagnitude = (float) Math.sqrt((accelX * accelX) +
                    (accelY * accelY) +
                    (accelZ * accelZ));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}

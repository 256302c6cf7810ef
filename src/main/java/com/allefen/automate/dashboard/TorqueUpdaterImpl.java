/*
 * Polls a bound remote vehicle-data service for a fixed set of PID values and reports each one
 * under a dashboard key. A static map ties each PID string to its key, and allPids fixes the map's
 * key order once; update sends that array and reads the returned floats by the same index. connect
 * binds the service, and the ServiceConnection callback fills torqueService later, so polls made
 * before then report nothing; disconnect unbinds. Speed and coolant readings are converted to
 * miles and Fahrenheit when the matching preference is false.
 */
package com.allefen.automate.dashboard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import java.util.HashMap;

import org.prowl.torque.remote.ITorqueService;

public class TorqueUpdaterImpl extends DashboardUpdaterInterface {
    private static final String LOGTAG = "TorqueUpdaterImpl";

    private static final String PID_SPEED           = "0d,0";
    private static final String PID_RPM             = "0c,0";
    private static final String PID_ENGINE_LOAD     = "04,0";
    private static final String PID_COOLANT_TEMP    = "05,0";
    private static final String PID_FUEL_PRESSURE   = "0a,0";
    private static final String PID_MASS_AIR_FLOW   = "10,0";
    private static final String PID_ACCEL_X         = "ff1220,0";
    private static final String PID_ACCEL_Y         = "ff1221,0";
    private static final String PID_ACCEL_Z         = "ff1222,0";
    private static final String PID_ACCEL_TOTAL     = "ff1223,0";
    private static final String PID_BATT_VOLTAGE    = "ff1238,0";
    private static final String PID_FUEL_LEVEL      = "2f,0";

    private static final String PID_MPG_INSTANT     = "ff1201,0";
    private static final String PID_MPG_AVERAGE     = "ff5201,0";
    private static final String PID_KPL_INSTANT     = "ff1203,0";
    private static final String PID_KPL_AVERAGE     = "ff5202,0";
    private static final String PID_LPK_INSTANT     = "ff1207,0";
    private static final String PID_LPK_AVERAGE     = "ff5203,0";
    private static final String PID_TURBO_VACUUM    = "ff1202,0";

    private static final HashMap<String, String> pidKeyMap = new HashMap<String, String>();
    /**
     * Built once from the map's key set, so its order is the map's iteration order; update relies
     * on the returned values arriving in this same order.
     */
    private static final String[] allPids;

    static {
        // Setup the PID and METRIC hash map
        pidKeyMap.put(PID_ENGINE_LOAD, "TYPE_ENGINE_LOAD");
        pidKeyMap.put(PID_COOLANT_TEMP, "TYPE_COOLANT_TEMP");
        pidKeyMap.put(PID_FUEL_PRESSURE, "TYPE_FUEL_PRESSURE");
        pidKeyMap.put(PID_RPM, "TYPE_RPM");
        pidKeyMap.put(PID_SPEED, "TYPE_SPEED");
        pidKeyMap.put(PID_ACCEL_X, "TYPE_ACCELERATION_X");
        pidKeyMap.put(PID_ACCEL_Y, "TYPE_ACCELERATION_Y");
        pidKeyMap.put(PID_ACCEL_Z, "TYPE_ACCELERATION_Z");
        pidKeyMap.put(PID_ACCEL_TOTAL, "TYPE_ACCELERATION");
        pidKeyMap.put(PID_BATT_VOLTAGE, "TYPE_BATTERY_VOLTAGE");
        pidKeyMap.put(PID_FUEL_LEVEL, "TYPE_FUEL_LEVEL");
        pidKeyMap.put(PID_MASS_AIR_FLOW, "TYPE_MASS_AIR_FLOW");
        pidKeyMap.put(PID_MPG_INSTANT, "TYPE_MPG_INSTANT");
        pidKeyMap.put(PID_MPG_AVERAGE, "TYPE_MPG_AVERAGE");
        pidKeyMap.put(PID_KPL_INSTANT, "TYPE_KPG_INSTANT");
        pidKeyMap.put(PID_KPL_AVERAGE, "TYPE_KPG_AVERAGE");
        pidKeyMap.put(PID_LPK_INSTANT, "TYPE_LPK_INSTANT");
        pidKeyMap.put(PID_LPK_AVERAGE, "TYPE_LPK_AVERAGE");
        pidKeyMap.put(PID_TURBO_VACUUM, "TYPE_TURBO_BOOST");

        // Setup all pids
        allPids = pidKeyMap.keySet().toArray(new String[pidKeyMap.size()]);
    }

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; update checks it
     * on every poll.
     */
    private ITorqueService torqueService;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            torqueService = ITorqueService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            torqueService = null;
        }
    };

    private boolean runonce = false;

    public TorqueUpdaterImpl(Context context, OnUpdateListener onUpdateListener) {
        super(context, onUpdateListener);

        // Set properties
        pollingUpdater = true;
        packageName = "org.prowl.torque";
        appName = "Torque Pro";
        drawableId = R.drawable.ic_torque_pro_white_24dp;
        checkIfInstalled();
    }

    /* DashboardUpdaterInterface Override Methods */

    @Override
    protected void connect() {
        boolean success;
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("org.prowl.torque", "org.prowl.torque.remote.TorqueService");
        // With flags 0 (no BIND_AUTO_CREATE) this bind does not start the service itself, and the
        // base connect runs only when bindService returns true.
        success = context.bindService(serviceIntent, connection, 0);
        if(success) {
            super.connect();
        }
    }

    @Override
    protected void disconnect() {
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound, for
            // example after a failed connect; the exception is logged and the base disconnect
            // still runs.
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            Log.w(LOGTAG, e.getMessage() + "");
        }
        super.disconnect();
    }

    @Override
    protected void update() {
        try {
            if (torqueService != null) {
                // One float per requested PID is expected, in allPids order; the loop walks
                // values.length and uses the same index into allPids to find the PID and its key.
                float[] values = torqueService.getPIDValues(allPids);

                for (int x = 0; x < values.length; x++) {
                    String pid = allPids[x];
                    String key = pidKeyMap.get(pid);
                    float value = values[x];
                    if ("TYPE_SPEED".equals(key)) {
                        // Get speed in KM/h or MPH
                        if(!SharedPrefs.getBoolean("pref_speed_units", true)) {
                            // Converts km/h to mph when the speed preference is false: 100 becomes
                            // 62.1371. The default of true leaves the value in km/h.
                            value = (float)(value * 0.621371);
                        }
                    }
                    if ("TYPE_COOLANT_TEMP".equals(key)) {
                        // Get temperature in Celsius or Fahrenheit
                        if(!SharedPrefs.getBoolean("pref_degree_celcius", true)) {
                            // Celsius to Fahrenheit when the preference is false: 90 becomes 194.
                            value = 1.8f * value + 32.0f;
                        }
                    }
                    // Every mapped key is reported on each poll, whether or not it is shown on the
                    // dashboard.
                    onUpdateListener.onUpdate(key, value + "");
                }
            }
        } catch (RemoteException e) {
            Log.e(LOGTAG, e.getMessage() + "");
        }
    }

    @Override
    String getDefaultDashboardKeys() {
        return "TYPE_SPEED," + "TYPE_RPM," + "TYPE_BATTERY_VOLTAGE," + "TYPE_ENGINE_LOAD," +
                "TYPE_ACCELERATION_X," + "TYPE_ACCELERATION_Y," + "TYPE_ACCELERATION_Z," +
                "TYPE_COOLANT_TEMP," + "TYPE_FUEL_PRESSURE,";
    }

    @Override
    public String getAllDashboardKeys() {
        // Starts from the saved order, or the default list if none is saved, then appends each
        // known key not yet in it, so saved order comes first and unseen keys go to the end. With
        // saved "TYPE_RPM,TYPE_SPEED," the result begins with those two, followed by
        // TYPE_BATTERY_VOLTAGE and the rest in allKeys order. The contains test includes the
        // trailing comma, so TYPE_ACCELERATION is not taken as present just because
        // TYPE_ACCELERATION_X is.
        String savedKeys = SharedPrefs.getString(getDashboardOrderSharedPrefKey(), getDefaultDashboardKeys());
        String allKeys = getDefaultDashboardKeys() +
                "TYPE_ACCELERATION," + "TYPE_MASS_AIR_FLOW," + "TYPE_TURBO_BOOST," +
                "TYPE_MPG_AVERAGE," + "TYPE_MPG_INSTANT," + "TYPE_KPG_AVERAGE," +
                "TYPE_KPG_INSTANT," + "TYPE_LPK_INSTANT," + "TYPE_LPK_AVERAGE," +
                "TYPE_FUEL_LEVEL,";
        String[] tempKeys = allKeys.split(",");

        for(int i = 0; i < tempKeys.length; i++) {
            if(!savedKeys.contains(tempKeys[i] + ",")) {
                savedKeys += tempKeys[i] + ",";
            }
        }
        return savedKeys;
    }

    @Override
    String getDashboardOrderSharedPrefKey() {
        return "DASHBOARD_DATA_ORDER_TORQUE";
    }
}

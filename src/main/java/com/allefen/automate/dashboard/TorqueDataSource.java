/*
 * Reads vehicle data from an external app through its ITorqueService remote interface. start
 * launches that app once per process, binds to its service, and begins polling only if binding
 * succeeds. The ServiceConnection sets torqueService on connect, so polls before then send
 * nothing. Each poll requests every key in pidIds in one call, maps the results back by index
 * through pidToType, converts speed and coolant temperature according to preferences, and sends
 * each value as a string. getSavedOrder merges the saved order with every supported type.
 */
package com.allefen.automate.dashboard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import java.util.HashMap;

import org.prowl.torque.remote.ITorqueService;

import timber.log.Timber;

public class TorqueDataSource extends DashboardDataSource {
    /**
     * Built from the map's key set, so its order is HashMap iteration order; poll relies only on
     * values[i] matching pidIds[i].
     */
    private static final String[] pidIds;
    private static final HashMap<String, String> pidToType = new HashMap<>();
    static {
        pidToType.put("04,0", "TYPE_ENGINE_LOAD");
        pidToType.put("05,0", "TYPE_COOLANT_TEMP");
        pidToType.put("0a,0", "TYPE_FUEL_PRESSURE");
        pidToType.put("0c,0", "TYPE_RPM");
        pidToType.put("0d,0", "TYPE_SPEED");
        pidToType.put("ff1220,0", "TYPE_ACCELERATION_X");
        pidToType.put("ff1221,0", "TYPE_ACCELERATION_Y");
        pidToType.put("ff1222,0", "TYPE_ACCELERATION_Z");
        pidToType.put("ff1223,0", "TYPE_ACCELERATION");
        pidToType.put("ff1238,0", "TYPE_BATTERY_VOLTAGE");
        pidToType.put("2f,0", "TYPE_FUEL_LEVEL");
        pidToType.put("10,0", "TYPE_MASS_AIR_FLOW");
        pidToType.put("ff1201,0", "TYPE_MPG_INSTANT");
        pidToType.put("ff5201,0", "TYPE_MPG_AVERAGE");
        pidToType.put("ff1203,0", "TYPE_KPG_INSTANT");
        pidToType.put("ff5202,0", "TYPE_KPG_AVERAGE");
        pidToType.put("ff1207,0", "TYPE_LPK_INSTANT");
        pidToType.put("ff5203,0", "TYPE_LPK_AVERAGE");
        pidToType.put("ff1202,0", "TYPE_TURBO_BOOST");
        // Must run after all the puts so that the array holds every key.
        pidIds = pidToType.keySet().toArray(new String[pidToType.size()]);
    }

    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // Wraps the binder in the remote interface; it is cleared again on disconnect.
            torqueService = ITorqueService.Stub.asInterface(service);

        }

        public void onServiceDisconnected(ComponentName name) {
            torqueService = null;
        }
    };

    private ITorqueService torqueService;
    private boolean started = false;

    public TorqueDataSource(DataListener listener,
                           Activity activity) {
        super(listener, activity);
        startable = true;
        packageName = "org.prowl.torque";
        appName = "Torque Pro";
        iconRes = R.drawable.ic_torque_pro_white_24dp;
        // Shows the missing-app dialog right away if the package is absent; the boolean result is
        // not used.
        checkInstalled(true);
    }

    @Override
    protected void poll() {
        try {
            if (torqueService != null) {
                // The returned array is read as parallel to pidIds.
                float[] values = torqueService.getPIDValues(pidIds);
                for (int i = 0; i < values.length; i++) {
                    String pidType = pidToType.get(pidIds[i]);
                    float value = values[i];

                    if ("TYPE_SPEED".equals(pidType) &&
                            !SharedPrefs.getBoolean("pref_speed_units", true)) {
                        // km/h to mph when the speed-units preference is false. For example, 100
                        // becomes 62.14.
                        value *= 0.621371;
                    }

                    if ("TYPE_COOLANT_TEMP".equals(pidType) &&
                            !SharedPrefs.getBoolean("pref_degree_celcius", true)) {
                        // Celsius to Fahrenheit. For example, 100 becomes 212.
                        value = value * 1.8f + 32.0f;
                    }
                    listener.onDataReceived(pidType, "" + value);
                }
            }
        } catch (RemoteException e) {
            // A remote failure is logged and the rest of this poll is skipped; the next scheduled
            // poll tries again.
            Timber.e(e);
        }
    }

    @Override
    protected void start() {
        // torqueLaunched is application-wide, so only the first start launches the app. The
        // home-screen return runs 1000 ms later on the shared static handler.
        if (!AutoMateApplication.torqueLaunched) {
            DashboardDataSource.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.launchHomeDefault();
                }
            }, 1000); // Return to the home screen shortly after launching Torque.
            AutoMateApplication.torqueLaunched = true;
            AppUtils.launchApp(packageName);
        }
        Intent i = new Intent();
        i.setClassName("org.prowl.torque",
                "org.prowl.torque.remote.TorqueService");
        // With flags 0, this call does not create the service (no BIND_AUTO_CREATE). Polling
        // starts only when bindService returns true.
        if (context.bindService(i, connection, 0)) {
            super.start();
        }
    }

    @Override
    protected void stop() {
        try {
            // unbindService throws IllegalArgumentException if nothing is bound. The exception is
            // caught so that polling is still cancelled.
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            Timber.e("Torque service not registered - can't unbind.");
        }
        super.stop();
    }

    @Override
    String getDefaultItems() {
        // Every type ends with a comma, matching the "TYPE_X," pattern used by removeFromPrefs and
        // getSavedOrder.
        return "TYPE_SPEED," +
                "TYPE_RPM," +
                "TYPE_BATTERY_VOLTAGE," +
                "TYPE_ENGINE_LOAD," +
                "TYPE_ACCELERATION_X," +
                "TYPE_ACCELERATION_Y," +
                "TYPE_ACCELERATION_Z," +
                "TYPE_COOLANT_TEMP," +
                "TYPE_FUEL_PRESSURE,";
    }

    @Override
    public String getSavedOrder() {
        // Starts from the saved order, or the defaults if none is saved, and appends every
        // supported type that is missing, in _default order. For example, "TYPE_RPM,TYPE_SPEED,"
        // gains "TYPE_BATTERY_VOLTAGE," and the rest. A type the user removed therefore appears
        // again here.
        String val = SharedPrefs.getString(getPrefKey(), getDefaultItems());
        String _default = getDefaultItems() +
                "TYPE_ACCELERATION," +
                "TYPE_MASS_AIR_FLOW," +
                "TYPE_TURBO_BOOST," +
                "TYPE_MPG_AVERAGE," +
                "TYPE_MPG_INSTANT," +
                "TYPE_KPG_AVERAGE," +
                "TYPE_KPG_INSTANT," +
                "TYPE_LPK_INSTANT," +
                "TYPE_LPK_AVERAGE," +
                "TYPE_FUEL_LEVEL,";
        // split drops the trailing empty string left by the final comma.
        String[] items = _default.split(",");
        for (String item : items) {
            // The trailing comma keeps "TYPE_ACCELERATION," from matching inside
            // "TYPE_ACCELERATION_X,".
            if (!val.contains(item + ",")) {
                val = val + item + ",";
            }
        }
        return val;
    }

    @Override
    String getPrefKey() {
        return "DASHBOARD_DATA_ORDER_TORQUE";
    }
}

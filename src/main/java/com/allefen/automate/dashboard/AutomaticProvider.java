/*
 * Dashboard data source for an external app: the constructor fills the base-class fields the
 * dashboard reads (startable flag, package name, app name and icon) and then calls checkInstalled.
 * Item order is stored under its own preference key, and getSavedOrder merges the stored
 * comma-terminated list with the default list.
 */
package com.allefen.automate.dashboard;

import android.app.Activity;

import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import java.util.HashMap;

public class AutomaticProvider extends DashboardDataSource {
    private final int maxItems = 50;
    private HashMap<String, Float> cachedValues = new HashMap<>();

    private final static HashMap<String, String>    pidNames;
    private final static String[]                   pidKeys;

    static {
        pidNames = new HashMap<>();
        pidNames.put("010C", "TYPE_RPM");
        pidNames.put("010D", "TYPE_SPEED");
        pidNames.put("0104", "TYPE_ENGINE_LOAD");
        pidNames.put("0105", "TYPE_COOLANT_TEMP");
        pidNames.put("0110", "TYPE_MASS_AIR_FLOW");
        // The order of pidKeys follows HashMap iteration, not the order of the puts above.
        pidKeys = pidNames.keySet().toArray(new String[pidNames.size()]);
    }

    public AutomaticProvider(DataListener dataListener, Activity parent) {
        super(dataListener, parent);

        startable = true;
        packageName = "com.automatic";
        appName = "Automatic";
        iconRes = R.drawable.ic_automatic_white_24dp;

        checkInstalled(true);
    }

    @Override
    void poll() {

    }

    @Override
    protected void start() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 700);

        super.start();
    }

    @Override
    protected void stop() {
        super.stop();
    }

    @Override
    String getDefaultItems() {
        return "TYPE_SPEED,TYPE_ENGINE_LOAD,TYPE_COOLANT_TEMP,TYPE_MASS_AIR_FLOW,TYPE_RPM,";
    }

    @Override
    String getSavedOrder() {
        String saved = SharedPrefs.getString(getPrefKey(), getDefaultItems());

        // split drops the trailing empty piece, and each default type missing from the saved list
        // is appended in default order, so a saved "TYPE_RPM," becomes
        // "TYPE_RPM,TYPE_SPEED,TYPE_ENGINE_LOAD,TYPE_COOLANT_TEMP,TYPE_MASS_AIR_FLOW,".
        for (String item : getDefaultItems().split(",")) {
            if (!saved.contains(item + ",")) {
                saved = saved + item + ",";
            }
        }

        return saved;
    }

    @Override
    String getPrefKey() {
        return "DASHBOARD_DATA_ORDER_AUTOMATIC";
    }
}

package com.allefen.automate.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Launches the app when a charger of a chosen kind is plugged in and exits it when that charger is
 * removed. It also keeps the action bar battery icon and BaseActivity.batteryLevel up to date.
 */
public class BatteryReceiver extends BroadcastReceiver {
    public static final String CHARGER_AC = "AC";
    public static final String CHARGER_USB = "USB";
    public static final String CHARGER_WIRELESS = "WIRELESS";
    public static final String CHARGER_CAR_DOCK = "CAR_DOCK";
    public static final String CHARGER_DESK_DOCK = "DESK_DOCK";

    /**
     * The one instance registered on the application context for battery changes.
     */
    private static BatteryReceiver batteryStateReceiver;
    /**
     * Charger kind seen at the last plug-in, so the unplug can be matched against the exit set.
     */
    private static String lastChargerMethod;

    @Inject LaunchManager chargerHandler;

    /**
     * Visible charger names mapped to the values stored in pref_launch_on_charger_method and
     * pref_exit_on_charger_method.
     */
    public static HashMap<String, String> getChargerMethods() {
        HashMap<String, String> methods = new LinkedHashMap<>();
        methods.put(AppUtils.getFormattedString(R.string.charger_method_ac), CHARGER_AC);
        methods.put(AppUtils.getFormattedString(R.string.charger_method_usb), CHARGER_USB);
        methods.put(AppUtils.getFormattedString(R.string.charger_method_wireless), CHARGER_WIRELESS);
        methods.put(AppUtils.getFormattedString(R.string.charger_method_car_dock), CHARGER_CAR_DOCK);
        methods.put(AppUtils.getFormattedString(R.string.charger_method_desk_dock), CHARGER_DESK_DOCK);
        return methods;
    }

    /**
     * The last sticky battery broadcast, or null when none was sent yet.
     */
    private static Intent getBatteryStatus(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isCharging(Context context) {
        Intent batteryStatus = getBatteryStatus(context);
        if (batteryStatus == null) {
            return false;
        }

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Charger kind of a plug type from the battery broadcast, or null when unplugged.
     */
    private static String getChargerMethod(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return CHARGER_AC;
            case BatteryManager.BATTERY_PLUGGED_USB:
                return CHARGER_USB;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return CHARGER_WIRELESS;
            default:
                return null;
        }
    }

    /**
     * Registers the battery receiver once on the application context, then refreshes the battery
     * state at once from the last sticky broadcast.
     */
    public static void registerBatteryReceiver(Context context) {
        try {
            if (batteryStateReceiver == null) {
                batteryStateReceiver = new BatteryReceiver();
                context.getApplicationContext().registerReceiver(batteryStateReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            updateBatteryState(context);
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in BatteryReceiver.registerBatteryReceiver()");
        }
    }

    /**
     * Stores the battery percentage in BaseActivity.batteryLevel and sends the matching icon to
     * the action bar.
     */
    public static void updateBatteryState(Context context) {
        Intent batteryStatus = getBatteryStatus(context);
        if (batteryStatus == null) {
            return;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return;
        }

        int percent = Math.round(level * 100f / scale);
        BaseActivity.batteryLevel = percent;

        String bars;
        if (percent >= 95) {
            bars = "full";
        } else if (percent >= 85) {
            bars = "90";
        } else if (percent >= 70) {
            bars = "80";
        } else if (percent >= 55) {
            bars = "60";
        } else if (percent >= 40) {
            bars = "50";
        } else if (percent >= 25) {
            bars = "30";
        } else {
            bars = "20";
        }

        // For example, 57 percent while charging gives "ic_battery_charging_60_white_24dp".
        String resourceName = "ic_battery_" + (isCharging(context) ? "charging_" : "") + bars + "_white_24dp";
        int drawableId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

        Intent intent = new Intent("com.allefen.automate.UPDATE_ACTION_BAR");
        intent.putExtra("EXTRA_ACTION_BAR_ELEMENT", "BATTERY");
        intent.putExtra("EXTRA_ACTION_BAR_DRAWABLE_ID", drawableId);
        AppUtils.sendLocalBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                updateBatteryState(context);
                return;
            }

            AndroidInjection.inject(this, context);
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                Intent batteryStatus = getBatteryStatus(context);
                int plugged = batteryStatus == null ? 0 : batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                lastChargerMethod = getChargerMethod(plugged);
                Timber.d("Power connected: %s", lastChargerMethod);

                if (lastChargerMethod != null && SharedPrefs.getStringSet("pref_launch_on_charger_method", new HashSet<String>()).contains(lastChargerMethod)) {
                    if (chargerHandler.requestLaunch("power", context)) {
                        Timber.d("Launching app on charger connect.");
                    }
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                Timber.d("Power disconnected: %s", lastChargerMethod);
                if (lastChargerMethod != null && SharedPrefs.getStringSet("pref_exit_on_charger_method", new HashSet<String>()).contains(lastChargerMethod)) {
                    Timber.d("Exiting app on charger disconnect.");
                    chargerHandler.exitApp(context);
                }
                lastChargerMethod = null;
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in BatteryReceiver.onReceive()");
        }
    }
}

package com.allefen.automate.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allefen.automate.AppUtils;
import com.allefen.automate.settings.SharedPrefs;

import dagger.android.AndroidInjection;

import java.util.HashSet;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Launches the app when the device is put in a car or desk dock chosen among the charger methods,
 * and exits it when the device leaves that dock.
 */
public class DockStateReceiver extends BroadcastReceiver {
    /**
     * Dock kind seen at the last docking, so the undocking can be matched against the exit set.
     */
    private static String lastDockMethod;

    @Inject LaunchManager chargerHandler;

    private static String getDockMethod(int dockState) {
        switch (dockState) {
            case Intent.EXTRA_DOCK_STATE_CAR:
                return BatteryReceiver.CHARGER_CAR_DOCK;
            case Intent.EXTRA_DOCK_STATE_DESK:
            case Intent.EXTRA_DOCK_STATE_LE_DESK:
            case Intent.EXTRA_DOCK_STATE_HE_DESK:
                return BatteryReceiver.CHARGER_DESK_DOCK;
            default:
                return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The dock event is sticky: the copy delivered at registration is the current state, not a
        // change.
        if (!Intent.ACTION_DOCK_EVENT.equals(intent.getAction()) || isInitialStickyBroadcast()) {
            return;
        }

        try {
            AndroidInjection.inject(this, context);
            int dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);
            Timber.d("Dock state change: %s", dockState);

            if (dockState == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
                if (lastDockMethod != null && SharedPrefs.getStringSet("pref_exit_on_charger_method", new HashSet<String>()).contains(lastDockMethod)) {
                    Timber.d("Exiting app on undock.");
                    chargerHandler.exitApp(context);
                }
                lastDockMethod = null;
            } else {
                lastDockMethod = getDockMethod(dockState);
                if (lastDockMethod != null && SharedPrefs.getStringSet("pref_launch_on_charger_method", new HashSet<String>()).contains(lastDockMethod)) {
                    if (chargerHandler.requestLaunch("power", context)) {
                        Timber.d("Launching app on dock.");
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in DockStateReceiver.onReceive()");
        }
    }
}

package com.raltatia.datacollection.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

/**
 * Registers the SDK's receivers on its context at run time, and switches its manifest receivers
 * on and off.
 */
public final class BroadcastReceiverUtils {

    private BroadcastReceiverUtils() {
    }

    public static void registerReceiver(@NonNull BroadcastReceiver receiver, @NonNull String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        RaltaTiaNdcSdk.appContext.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(@NonNull BroadcastReceiver receiver) {
        try {
            RaltaTiaNdcSdk.appContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // It was not registered
        }
    }

    /**
     * Enables or disables a receiver declared in the manifest, so the system delivers its
     * broadcasts only while it is monitored.
     */
    public static void setManifestReceiverEnabled(@NonNull Class<? extends BroadcastReceiver> receiver, boolean enabled) {
        Context context = RaltaTiaNdcSdk.appContext;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiver),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}

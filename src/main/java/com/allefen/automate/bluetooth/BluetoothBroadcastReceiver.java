package com.allefen.automate.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allefen.automate.AppUtils;
import com.allefen.automate.launcher.LaunchManager;
import com.allefen.automate.settings.SharedPrefs;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Launches the app when a device of the Bluetooth startup list connects and exits it when a device
 * of the exit list disconnects. Devices are matched by name, the value the settings store.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    @Inject LaunchManager launchManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AndroidInjection.inject(this, context);
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }

            String deviceName = device.getName();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                if (BluetoothHelper.isDeviceInList(deviceName, "pref_bluetooth_devices_startup")) {
                    if (launchManager.requestLaunch("bluetooth", context)) {
                        Timber.d("Launching app on bluetooth connect. Device: %s", deviceName);
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if (BluetoothHelper.isDeviceInList(deviceName, "pref_bluetooth_devices_exit")) {
                    Timber.d("Exiting app on bluetooth disconnect. Device: %s", deviceName);
                    launchManager.exitApp(context);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in BluetoothBroadcastReceiver.onReceive()");
        }
    }
}

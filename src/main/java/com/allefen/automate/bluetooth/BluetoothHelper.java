package com.allefen.automate.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import java.util.Set;

/**
 * Bluetooth lookups shared by the settings screens and the Bluetooth receiver.
 */
public class BluetoothHelper {
    private BluetoothHelper() {
    }

    /**
     * Help page on launching the app by Bluetooth, opened once the user has switched Bluetooth on
     * from the settings.
     */
    public static String getBluetoothUrl(Context context) {
        return context.getString(R.string.bluetooth_help_url);
    }

    /**
     * True when the device name is in the string set stored under prefKey. A null name or a
     * missing set matches nothing.
     */
    static boolean isDeviceInList(String deviceName, String prefKey) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        Set<String> devices = SharedPrefs.getStringSet(prefKey, null);
        return devices != null && devices.contains(deviceName);
    }
}

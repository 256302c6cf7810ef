package com.allefen.automate.settings;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Device admin receiver that lets the app lock the screen when it exits. Its only policy is
 * force-lock.
 */
public class DeviceAdmin extends DeviceAdminReceiver {

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        // Locking on exit needs the admin grant, so the setting is switched off with it
        SharedPrefs.putBoolean("pref_lock_screen_on_exit", false);
    }
}

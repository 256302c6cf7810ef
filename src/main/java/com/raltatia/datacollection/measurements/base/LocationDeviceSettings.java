/*
 * Reports whether location is switched on in the device settings, using the Context given at
 * construction. On API 19 and later it reads the secure location mode and treats any mode except
 * off as enabled. On older releases it treats a non-empty list of allowed providers as enabled.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

class LocationDeviceSettings {

    private Context context;

    public LocationDeviceSettings(Context context) {
        this.context = context;
    }


    public final boolean isLocationEnabled() {
        // A null context, a missing setting or a failing read all give false.
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            final int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings
                        .Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            final String locationProviders;
            try {
                locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
                        .LOCATION_PROVIDERS_ALLOWED);
            } catch (Exception e) {
                return false;
            }
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}

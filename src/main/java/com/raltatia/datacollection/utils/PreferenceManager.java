/*
 * Reads and writes SDK settings through static methods, and each call fetches the preferences anew
 * through getPreferences. Writes use commit, so they are finished when the method returns.
 * getDouble stores doubles as their long bit pattern and converts older float entries the first
 * time they are read. getSendingPreference turns a stored mode name into a numeric code and saves
 * that code under a second key. The singleton instance carries no state.
 */
package com.raltatia.datacollection.utils;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

/**
 * Static accessors over the "oscontribution" preferences. RaltaTiaNdcSdk.appContext must be set
 * before any call.
 */
public class PreferenceManager {

    /**
     * A missing key gives 0L bits, which is 0.0. Stored long bits read back as the exact double
     * that was saved.
     */
    public static double getDouble(String key) {
        double value = 0.0D;

        try {
            value = Double.longBitsToDouble(getPreferences().getLong(key, 0L));
        } catch (ClassCastException e) {
            // older values were stored as floats; migrate them to long bits
            try {
                // The float is widened to double, so a stored 0.1f reads back as
                // 0.10000000149011612, and that widened value is what gets saved.
                value = (double)getPreferences().getFloat(key, (float)value);
                getPreferences().edit().putLong(key, Double.doubleToLongBits(value)).commit();
            } catch (Exception e1) {
                // If the key holds some other type, 0.0 is returned and nothing is written.
                value = 0.0D;
            }
        }

        return value;
    }

    @NonNull
    public static PreferenceManager getInstance() {
        // The instance is created when InstanceHolder is first loaded, on the first call here.
        // Class initialization runs only once, so every caller gets the same object.
        return PreferenceManager.InstanceHolder.instance;
    }

    public static void setDeviceShuttingDown(boolean shuttingDown) {
        getPreferences().edit().putBoolean("is_device_shutting_down", shuttingDown).commit();
    }

    /**
     * Returns commit's result, which is true only if the value reached storage.
     */
    public static boolean setConfigDownloadTime(long time) {
        return getPreferences().edit().putLong("config_download_time", time).commit();
    }

    public static int getRunSpeed() {
        // Returns -1 when no value is stored.
        return getPreferences().getInt("runSpeed", -1);
    }

    public static void setUsingJobScheduler(boolean usingJobScheduler) {
        getPreferences().edit().putBoolean("is_using_jobscheduler", usingJobScheduler).commit();
    }

    public static String getClientKey() {
        return getPreferences().getString("key_client_key", "");
    }

    public static String getClientCode() {
        return getPreferences().getString("client_code", "no-client-code-set");
    }

    /**
     * Maps WIFI_PRIORITIZED to 2, WIFI_ONLY to 0 and ALWAYS_ALLOW_3G to 1. Any other name, or a
     * non-string value that raises ClassCastException, ends up as 2. Every call also writes the
     * code under "sending_preference".
     */
    public static int getSendingPreference() {
        String preferenceName = "WIFI_PRIORITIZED";

        try {
            preferenceName = getPreferences().getString("sendingPreference", "WIFI_PRIORITIZED");
        } catch (ClassCastException e) {
        }

        byte index = -1;
        // Each case number is compared with the name's hashCode and then confirmed with equals, so
        // a different name that shares a hash is left at index -1.
        switch(preferenceName.hashCode()) {
            case -77771114:
                if(preferenceName.equals("WIFI_ONLY")) {
                    index = 1;
                }
                break;
            case 2023722874:
                if(preferenceName.equals("ALWAYS_ALLOW_3G")) {
                    index = 2;
                }
                break;
            case 2032379451:
                if(preferenceName.equals("WIFI_PRIORITIZED")) {
                    index = 0;
                }
        }

        byte preference;
        // Index -1, an unrecognized name, takes the same code as WIFI_PRIORITIZED.
        switch(index) {
            case 0:
                preference = 2;
                break;
            case 1:
                preference = 0;
                break;
            case 2:
                preference = 1;
                break;
            default:
                preference = 2;
        }

        int sendingPreference = preference;
        getPreferences().edit().putInt("sending_preference", sendingPreference).commit();
        return sendingPreference;
    }

    public static long getConfigDownloadTime() {
        return getPreferences().getLong("config_download_time", 0L);
    }

    public static SharedPreferences getPreferences() {
        return RaltaTiaNdcSdk.appContext.getSharedPreferences("oscontribution", 0);
    }


    private PreferenceManager() {
    }

    private static final class InstanceHolder {
        static final PreferenceManager instance = new PreferenceManager();
    }

    private static class NetworkPreferences {
        NetworkPreferences() {
        }
    }

    private static class LocationPrefKey {
        LocationPrefKey() {
        }
    }
}

/*
 * Typed getters and setters over one named preference store, opened through the base class with
 * PREF_NAME and VERSION. Each value lives under its own key constant, so each getter reads back
 * whatever its paired setter last saved. Three reads pass explicit defaults: an empty string for
 * location and IMU data, and 0L for the last generic time. The rest use the base class's
 * one-argument reads.
 */
package data.acquisition.sdk.core;

import android.content.Context;

import data.acquisition.sdk.preference.AbstractPreferenceManager;

public class PreferenceManager extends AbstractPreferenceManager {

    /**
     * Renaming any of these keys leaves values saved under the old name unread.
     */
    private static final String PREF_NAME = "com.acquisition.Preferences";
    private static final String PREF_APP_TOKEN = "app_token";
    private static final String PREF_APP_ACCESS = "app_access";
    private static final String PREF_APP_SECRET = "app_secret";
    private static final String PREF_IS_TEST = "is_test";
    private static final String PREF_LAST_LOCATION_TIME = "last_location_time";
    private static final String PREF_LAST_IP_TIME = "last_ip_time";
    private static final String PREF_IP_ADDRESS = "ip_address";
    private static final String PREF_IMU_FLAG = "imu_flag";
    private static final String PREF_IMU_CACHE = "imu_cache";
    private static final String PREF_LOCATION_DATA = "location_data";
    private static final String PREF_IMU_DATA = "imu_data";
    private static final String PREF_IS_LOCATION_STARTED = "is_location_started";
    private static final String PREF_LAST_GENERIC_TIME = "last_generic";
    /**
     * Passed to the base class together with the store name.
     */
    private static final int VERSION = 1;

    public PreferenceManager(Context context) {
        // Every accessor below works on the store opened here.
        super(context, PREF_NAME, VERSION);
    }


    //AppToken
    public String getAppToken() {
        return readString(PREF_APP_TOKEN);
    }

    public void setAppToken(String value) {
        saveString(PREF_APP_TOKEN, value);
    }

    //Access
    public String getPrefAppAccess() {
        return readString(PREF_APP_ACCESS);
    }

    public void setPrefAppAccess(String value) {
        saveString(PREF_APP_ACCESS, value);
    }

    //Secret
    public String getPrefAppSecret() {
        return readString(PREF_APP_SECRET);
    }

    public void setPrefAppSecret(String value) {
        saveString(PREF_APP_SECRET, value);
    }

    //IsTest
    public boolean getPrefIsTest() {
        // A flag that was never saved reads as whatever the base class's one-argument read
        // returns.
        return readBoolean(PREF_IS_TEST);
    }

    public void setPrefIsTest(boolean value) {
        saveBoolean(PREF_IS_TEST, value);
    }

    //Last Location Time
    public long getPrefLastLocationTime() {
        return readLong(PREF_LAST_LOCATION_TIME);
    }

    public void setPrefLastLocationTime(long value) {
        saveLong(PREF_LAST_LOCATION_TIME, value);
    }

    //Last Ip Time
    public long getPrefLastIpTime() {
        return readLong(PREF_LAST_IP_TIME);
    }

    public void setPrefLastIpTime(long value) {
        saveLong(PREF_LAST_IP_TIME, value);
    }

    //IP Address
    public String getPrefIpAddress() {
        return readString(PREF_IP_ADDRESS);
    }

    public void setPrefIpAddress(String value) {
        saveString(PREF_IP_ADDRESS, value);
    }

    //Imu Flag
    public boolean getPrefIsIMU() {
        return readBoolean(PREF_IMU_FLAG);
    }

    public void setPrefIsIMU(boolean value) {
        saveBoolean(PREF_IMU_FLAG, value);
    }

    //Imu Cache
    public String getPrefImuCache() {
        // Unlike the location and IMU data reads below, this read passes no default of its own.
        return readString(PREF_IMU_CACHE);
    }

    public void setPrefImuCache(String value) {
        saveString(PREF_IMU_CACHE, value);
    }

    //Location Data
    public String getPrefLocationData() {
        // Passes its own empty-string default rather than relying on the base class's one-argument
        // read.
        return readString(PREF_LOCATION_DATA, "");
    }

    public void setPrefLocationData(String value) {
        saveString(PREF_LOCATION_DATA, value);
    }

    //IMU Data
    public String getIMUData() {
        return readString(PREF_IMU_DATA, "");
    }

    public void setIMUData(String value) {
        saveString(PREF_IMU_DATA, value);
    }

    //Location Status
    public boolean getPrefIsLocationStarted() {
        return readBoolean(PREF_IS_LOCATION_STARTED);
    }

    public void setPrefIsLocationStarted(boolean value) {
        saveBoolean(PREF_IS_LOCATION_STARTED, value);
    }

    //Last Generic Time
    public long getLastGenericTime() {
        // Unlike the location and IP time reads, this one gives 0L explicitly when nothing was
        // saved.
        return readLong(PREF_LAST_GENERIC_TIME, 0L);
    }

    public void setLastGenericTime(long value) {
        saveLong(PREF_LAST_GENERIC_TIME, value);
    }
}

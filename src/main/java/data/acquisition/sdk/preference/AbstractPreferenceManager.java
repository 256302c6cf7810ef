package data.acquisition.sdk.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and saves values in one private preferences file. The file keeps the version it was
 * written with; opening it with another version clears the old values.
 */
public abstract class AbstractPreferenceManager {
    private static final String KEY_VERSION = "pref_version";

    private final SharedPreferences preferences;

    protected AbstractPreferenceManager(Context context, String name, int version) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (preferences.getInt(KEY_VERSION, 0) != version) {
            preferences.edit().clear().putInt(KEY_VERSION, version).apply();
        }
    }

    protected String readString(String key) {
        return readString(key, null);
    }

    protected String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    protected void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    protected boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    protected void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    protected long readLong(String key) {
        return readLong(key, 0L);
    }

    protected long readLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    protected void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}

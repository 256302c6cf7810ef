/*
 * Static wrapper around the app's default SharedPreferences, shared by every caller. initialize or
 * load must run with a non-null context before any read or write, or getPrefs throws. Writes go
 * through an editor with apply, which is asynchronous; only clear uses commit. The get, put, set
 * and save overloads all delegate to the typed methods, so they behave the same.
 */
package com.allefen.automate.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SharedPrefs {
    /**
     * Stays null until initialize receives a non-null context. Every accessor reads it only
     * through getPrefs.
     */
    private static SharedPreferences prefs;

    public static void initialize(Context context) {
        // A null context is ignored and keeps whatever instance was already stored. On the first
        // call that instance is still null.
        if (context != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            // Reached by every get, put, remove and clear called before initialization succeeded.
            throw new RuntimeException("Prefs class not correctly instantiated. Please call Prefs.initialize() in the Application class onCreate.");
        }
        return prefs;
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(key);
        // apply updates the in-memory map at once and writes to disk in the background. A read
        // right after the put already sees the new value.
        editor.apply();
    }

    public static void putFloat(String key, float val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putFloat(key, val);
        editor.apply();
    }

    public static void putInt(String key, int val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public static void putLong(String key, long val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public static void putString(String key, String val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, val);
        editor.apply();
    }

    public static void putStringSet(String key, Set<String> set) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // The set is handed to the editor as given.
        editor.putStringSet(key, set);
        editor.apply();
    }

    public static void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    /**
     * Returns defValue only when the key is absent. A key stored with another type makes the
     * platform throw ClassCastException.
     */
    public static float getFloat(final String key, final float defValue){
        return getPrefs().getFloat(key, defValue);
    }

    public static int getInt(final String key, final int defValue){
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong(final String key, final long defValue){
        return getPrefs().getLong(key, defValue);
    }

    public static String getString(final String key, final String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * Under the platform contract, the returned set must not be modified by callers. Copy it
     * before changing it.
     */
    public static Set<String> getStringSet(final String key, final Set<String> defValues) {
        return getPrefs().getStringSet(key, defValues);
    }

    public static void clear() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        // commit writes synchronously, so the store is empty on disk before clear returns. This
        // differs from the apply used by the put methods.
        editor.commit();
    }

    public static boolean getBoolean (final String key, final boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    /**
     * Fetches the default shared preferences again, e.g. in a receiver that runs before the
     * application has been set up.
     */
    public static void load(Context context) {
        // Behaves exactly like initialize, including keeping the old instance when the context is
        // null.
        initialize(context);
    }

    /**
     * The overload is chosen by the static type of the default. get("k", 0) reads an int and
     * get("k", 0L) reads a long. A bare null default matches both the String and the Set overloads
     * and does not compile.
     */
    public static boolean get(final String key, final boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static String get(final String key, final String defValue) {
        return getString(key, defValue);
    }

    public static int get(final String key, final int defValue) {
        return getInt(key, defValue);
    }

    public static long get(final String key, final long defValue) {
        return getLong(key, defValue);
    }

    public static float get(final String key, final float defValue) {
        return getFloat(key, defValue);
    }

    public static Set<String> get(final String key, final Set<String> defValues) {
        return getStringSet(key, defValues);
    }

    /**
     * Each put overload maps to the typed putter of the same value type, so put("k", 5) stores an
     * int.
     */
    public static void put(String key, boolean val) {
        putBoolean(key, val);
    }

    public static void put(String key, String val) {
        putString(key, val);
    }

    public static void put(String key, int val) {
        putInt(key, val);
    }

    public static void put(String key, long val) {
        putLong(key, val);
    }

    public static void put(String key, float val) {
        putFloat(key, val);
    }

    public static void put(String key, Set<String> set) {
        putStringSet(key, set);
    }

    /**
     * The set and save aliases delegate to the same putters and also use apply.
     */
    public static void setBoolean(String key, boolean val) {
        putBoolean(key, val);
    }

    public static void setInt(String key, int val) {
        putInt(key, val);
    }

    public static void setString(String key, String val) {
        putString(key, val);
    }

    public static void saveInt(String key, int val) {
        putInt(key, val);
    }

    public static void saveString(String key, String val) {
        putString(key, val);
    }
}

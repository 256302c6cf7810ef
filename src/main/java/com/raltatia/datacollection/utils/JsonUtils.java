/*
 * Reads values from a JSONObject with defaults instead of exceptions. A missing key or a value
 * that cannot be converted yields 0 for ints and the caller's fallback for strings.
 */
package com.raltatia.datacollection.utils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private JsonUtils() {
    }

    public static int optInt(@NonNull JSONObject json, String key) {
        if(!json.has(key)) {
            return 0;
        } else {
            try {
                // Numeric strings are converted, so "42" gives 42. A non-numeric value throws and
                // is turned into 0 below.
                return json.getInt(key);
            } catch (JSONException e) {
                return 0;
            }
        }
    }

    public static String optString(@NonNull JSONObject json, String key, String fallback) {
        if(!json.has(key)) {
            return fallback;
        } else {
            try {
                // A non-string value is converted to its text form rather than falling back.
                return json.getString(key);
            } catch (JSONException e) {
                return fallback;
            }
        }
    }
}

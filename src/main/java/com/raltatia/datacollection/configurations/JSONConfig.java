/*
 * Wraps a parsed configuration JSON object and reads typed values from it. Each reader returns a
 * fallback instead of throwing when the key is absent or has the wrong type. The numeric and
 * boolean readers take their fallback from the caller. The string, object and array readers fall
 * back to an empty value or to a given string.
 */
package com.raltatia.datacollection.configurations;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONConfig {
    private JSONObject json;

    JSONConfig(JSONObject pJson) {
        json = pJson;
    }

    private static int getIntOrDefault(@NonNull JSONObject jsonObject, String name, int defaultValue) {
        try {
            return jsonObject.getInt(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static long getLongOrDefault(@NonNull JSONObject jsonObject, String name, long defaultValue) {
        try {
            return jsonObject.getLong(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final int optInt(String name, int defaultValue) {
        return getIntOrDefault(json, name, defaultValue);
    }

    final long optLong(String name, long defaultValue) {
        return getLongOrDefault(json, name, defaultValue);
    }

    @VisibleForTesting
    final String getString(String name) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            return "";
        }
    }

    final String getStringOr(String name, String defaultValue) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public final boolean optBoolean(String name, boolean defaultValue) {
        try {
            return json.getBoolean(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    final JSONObject getJsonObject(String name) {
        try {
            return json.getJSONObject(name);
        } catch (JSONException e) {
            // The fallback is a new object that is not attached to the configuration, so anything
            // written to it is not kept.
            return new JSONObject();
        }
    }

    final JSONArray getJsonArray(String name) {
        try {
            return json.getJSONArray(name);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}

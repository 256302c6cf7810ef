/*
 * Holds one named test event with optional key-value extras and a time value, and renders it as a
 * JSON object with NAME, TIME and one entry per extra.
 */
package com.raltatia.datacollection.measurements.videotest;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    private String name = "";

    @Nullable
    private Extra[] extras = null;

    private long time = -1;

    public Event(String name, Extra[] extras, long time) {
        this.name = name;
        this.extras = extras;
        // A time of 0 is kept as 0; any other value becomes the current uptime minus the argument,
        // e.g. uptime 5000 and argument 3000 store 2000.
        this.time = time == 0 ? 0 : SystemClock.uptimeMillis() - time;
    }

    static class Extra {
        final String key;
        final Object value;

        Extra(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    private void addExtras(@NonNull final JSONObject jsonObject) {
        for (Extra extra : extras) {
            try {
                // A failing entry is skipped and the loop goes on with the next extra.
                jsonObject.put(extra.key, extra.value);
            } catch (JSONException ignored) {
            }
        }
    }

    @NonNull
    @VisibleForTesting
    final JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NAME", name);
            jsonObject.put("TIME", time);
            // Extras is nullable, so the loop runs only when an array was given.
            if (extras != null) {
                addExtras(jsonObject);
            }
        } catch (JSONException ignored) {
        }

        return jsonObject;
    }
}

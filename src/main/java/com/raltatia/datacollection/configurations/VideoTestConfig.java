/*
 * Reads one video test entry from a JSON object: its probability, plus routine, resource and
 * quality strings that each default to "" when absent. toString lists all four fields.
 */
package com.raltatia.datacollection.configurations;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.JsonUtils;

import org.json.JSONObject;

public class VideoTestConfig {
    /**
     * Unlike the string fields, probability is package-private.
     */
    int probability;
    public String routine;
    public String resource;
    public String quality;

    public VideoTestConfig(@NonNull JSONObject jsonObject) {
        this.probability = JsonUtils.optInt(jsonObject, "probability");
        this.routine = JsonUtils.optString(jsonObject, "routine", "");
        this.resource = JsonUtils.optString(jsonObject, "resource", "");
        this.quality = JsonUtils.optString(jsonObject, "quality", "");
    }

    @Override
    @NonNull
    public String toString() {
        return "VideoTestConfig{probability=" + this.probability + ", routine='" + this.routine + "'" + ", resource='" + this.resource + "'" + ", quality='" + this.quality + "'" + '}';
    }
}

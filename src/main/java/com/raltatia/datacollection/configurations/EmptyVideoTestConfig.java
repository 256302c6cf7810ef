package com.raltatia.datacollection.configurations;

import org.json.JSONObject;

/**
 * The video test config when the config names none: every field at its default.
 */
public class EmptyVideoTestConfig extends VideoTestConfig {

    public EmptyVideoTestConfig() {
        super(new JSONObject());
    }
}

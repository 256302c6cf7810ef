/*
 * Holds a named endpoint address, built either directly or from a JSON object with "name" and
 * "endpoint" keys.
 */
package com.raltatia.datacollection.configurations;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class Endpoint {
    public String name;
    public String endpoint;

    public Endpoint(String pName, String pEndpoint) {
        name = pName;
        endpoint = pEndpoint;
    }

    /**
     * Parsing stops at the first missing key, so a name read before it is kept and the endpoint
     * stays null.
     */
    Endpoint(@NonNull JSONObject jsonObject) {
        try {
            name = jsonObject.getString("name");
            endpoint = jsonObject.getString("endpoint");
        } catch (JSONException | NullPointerException ignored) {
        }
    }
}

/*
 * Asks the Waze getStreet service for the street nearest the position within a fixed radius, then
 * reads the first result's fromToMaxSpeed and street name. Building the request also queues a
 * separate OverpassSpeedLookup for the same coordinates.
 */
package com.allefen.automate.maps.lookup;

import com.allefen.automate.AppUtils;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.LocationTracker;
import com.google.api.client.http.GenericUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class WazeStreetLookup extends SpeedLimitResponseHandler {
    protected WazeStreetLookup(double longitude, double latitude, SpeedLimitManager manager, LocationTracker locationTracker, ApiConstants settings) {
        super(longitude, latitude, manager, locationTracker, settings);
    }

    @Override
    protected void buildRequest() {
        // Fall back to the Overpass lookup
        OverpassSpeedLookup overpass = new OverpassSpeedLookup(longitude, latitude, manager, locationTracker, settings);
        // Passes the same coordinates, manager, tracker and settings so both lookups report for
        // the same point.
        overpass.enqueue();
    }

    @Override
    protected GenericUrl createUrl() {
        GenericUrl url = new GenericUrl("https://www.waze.com/WAS/app/getStreet");
        url.put("lon", longitude);
        url.put("lat", latitude);
        url.put("radius", 0.0010317548515265888);
        return url;
    }

    @Override
    protected void parseResponse(Object response) {
        JSONArray json = (JSONArray) response;
        // With an empty array this is null and speedLimit and roadName stay unchanged.
        JSONObject result = json.optJSONObject(0);
        if (result != null) {
            // optInt yields 0 when the field is missing. The value is converted only when imperial
            // units are wanted, so it is treated as metric.
            speedLimit = result.optInt("fromToMaxSpeed");

            if (!useMetric) {
                speedLimit = AppUtils.getMphValue(speedLimit, true);
            }

            roadName = result.optString("street");
        }
    }
}

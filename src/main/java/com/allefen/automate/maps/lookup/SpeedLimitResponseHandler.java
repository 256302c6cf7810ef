/*
 * Shared base for speed-limit web lookups built on JsonApiCall. The constructor preloads the
 * tracker's speed with the stored limit for the current road when that record lies within 500 m of
 * the query point. Object and array responses both go to handleResponse, which lets the subclass's
 * parseResponse fill speedLimit and roadName. A positive limit is saved through the manager;
 * otherwise the handler falls back to the stored limit and calls buildRequest again if none
 * exists.
 */
package com.allefen.automate.maps.lookup;

import android.location.Location;

import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.network.JsonApiCall;
import com.allefen.automate.settings.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SpeedLimitResponseHandler extends JsonApiCall {
    protected SpeedLimitManager manager;
    protected LocationTracker locationTracker;
    protected ApiConstants settings;
    protected boolean useMetric;
    /**
     * -1 marks that no limit has been parsed yet; handleResponse treats any value <= 0 as missing.
     */
    protected int speedLimit = -1;
    protected String roadName;
    protected double latitude;
    protected double longitude;

    protected SpeedLimitResponseHandler(double longitude, double latitude, SpeedLimitManager manager,
                                        LocationTracker locationTracker, ApiConstants settings) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.locationTracker = locationTracker;
        this.settings = settings;
        this.manager = manager;
        this.useMetric = SharedPrefs.getBoolean("pref_speed_units", true);

        SpeedLimitForRoad limitForRoad = manager.getRoadSpeedLimit();
        if (limitForRoad != null && limitForRoad.getSpeedLimit() > 0) {
            // distanceBetween writes the distance in meters into index 0, the only index read
            // here.
            float[] distance = new float[5];
            Location.distanceBetween(
                    limitForRoad.getLatitude(), limitForRoad.getLongitude(),
                    latitude, longitude, distance);

            if (distance[0] < 500) {
                locationTracker.setSpeed(limitForRoad.getSpeedLimit());
            }
        }
    }

    private void handleResponse(Object response) {
        try {
            if (response != null) {
                parseResponse(response);
                if (speedLimit <= 0) {
                    SpeedLimitForRoad limitForRoad = manager.getRoadSpeedLimit();
                    if (limitForRoad != null) {
                        speedLimit = limitForRoad.getSpeedLimit();
                    }

                    if (speedLimit <= 0) {
                        buildRequest();
                    }
                } else {
                    // Falls back to the tracker's current road name when parseResponse found none.
                    manager.saveSpeedLimit(roadName != null ? roadName : locationTracker.getRoadName(),
                            speedLimit, latitude, longitude);
                }

                if (speedLimit > 0) {
                    locationTracker.setSpeed(speedLimit);
                }

                // A road name from parseResponse turns speed-limit display on; without one it is
                // turned off even if a limit was found.
                if (roadName != null) {
                    locationTracker.setRoadName(roadName);
                    locationTracker.setSpeedLimitEnabled(true);
                } else {
                    locationTracker.setSpeedLimitEnabled(false);
                }
            }
        } catch (JSONException e) {
            onError(e);
        }
    }

    /**
     * Errors, including JSON parse failures caught above, trigger a fresh request before the base
     * handling runs.
     */
    @Override protected void onError(Exception e) {
        buildRequest();
        super.onError(e);
    }

    protected abstract void buildRequest();
    protected abstract void parseResponse(Object response) throws JSONException;

    @Override protected void onObjectResult(JSONObject response) {
        handleResponse(response);
    }

    @Override protected void onArrayResult(JSONArray response) {
        handleResponse(response);
    }
}

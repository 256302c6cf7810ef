/*
 * Looks up the speed limit and road name for a position by asking a randomly chosen public
 * Overpass server for every highway-tagged way within 10 metres. The response's elements are
 * scanned in order. Each element with tags overwrites roadName, and the first element whose
 * maxspeed parses sets speedLimit, converted to match the metric setting.
 */
package com.allefen.automate.maps.lookup;

import com.allefen.automate.AppUtils;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.LocationTracker;
import com.google.api.client.http.GenericUrl;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverpassSpeedLookup extends SpeedLimitResponseHandler {
    /**
     * Static and shuffled in place by each createUrl call, so every instance shares and reorders
     * this one list.
     */
    private static ArrayList<String> servers = new ArrayList<>();

    static {
        servers.add("http://api.openstreetmap.fr/oapi/");
        servers.add("http://overpass.osm.rambler.ru/cgi/");
        servers.add("http://overpass-api.de/api/");
    }

    protected OverpassSpeedLookup(double longitude, double latitude, SpeedLimitManager manager, LocationTracker locationTracker, ApiConstants settings) {
        super(longitude, latitude, manager, locationTracker, settings);
    }

    @Override
    protected void buildRequest() {
    }

    @Override
    protected GenericUrl createUrl() {
        // Shuffling and then taking index 0 picks a random server for each request.
        Collections.shuffle(servers);
        GenericUrl result = new GenericUrl(servers.get(0) + "interpreter");
        // The query takes latitude before longitude, e.g. 52.5 and 13.4 give
        // way(around:10,52.5,13.4)["highway"].
        result.put("data", "[out:json];way(around:10," + latitude + "," + longitude + ")[\"highway\"];out;");

        return result;
    }

    @Override
    protected void parseResponse(Object response) throws JSONException {
        JSONObject json = (JSONObject) response;

        JSONArray elements = json.getJSONArray("elements");

        if (elements != null && elements.length() > 0) {
            for (int i=0; i<elements.length(); i++) {
                JSONObject item = elements.getJSONObject(i);
                JSONObject tags = item.getJSONObject("tags");
                if (tags != null) {
                    // The ref tag is preferred over name; this runs even for ways without
                    // maxspeed, so the last tagged way scanned can supply the name.
                    roadName = tags.optString("ref", tags.optString("name", null));
                    String speedString = tags.optString("maxspeed", null);
                    if (speedString != null) {
                        // A bare integer is taken as km/h, e.g. 50 with imperial units becomes
                        // (int)(31.07 + 0.5) = 31.
                        if (speedString.matches("^-?\\d+$")) {
                            speedLimit = Integer.valueOf(speedString);
                            if (!useMetric) {
                                speedLimit = (int) (speedLimit / 1.609344 + 0.5); // Round to nearest whole value
                            }
                        }
                        // Handle mph
                        else if (speedString.contains("mph")) {
                            // "30 mph" becomes "30"; with metric units 30 * 1.609344 + 0.5 = 48.78
                            // truncates to 48.
                            String mph = speedString.replace("mph", "").trim();
                            if (AppUtils.isNumeric(mph)) {
                                speedLimit = Integer.valueOf(mph);
                                if (useMetric) {
                                    speedLimit = (int) (speedLimit * 1.609344 + 0.5); // Round to nearest whole value
                                }
                            }
                        }
                        // Otherwise stop looking
                        else {
                            // Any other maxspeed format ends the scan and leaves speedLimit as it
                            // was.
                            break;
                        }
                        // Only the first way with a maxspeed tag is used.
                        return;
                    }
                }
            }
        }
    }
}

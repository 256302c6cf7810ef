package com.allefen.automate.maps;

import android.content.Context;
import android.location.Address;

/**
 * Map helpers under the names the voice commands and the weather lookup use. The work is done by
 * MapUtils, so both callers behave like the rest of the app.
 */
public class GoogleMapUtils {

    /**
     * Opens the map screen and searches for the query there.
     */
    public static void searchMap(String query) {
        MapUtils.showSearchMap(query);
    }

    /**
     * First address found for the point, or null. The lookup uses the application context, so
     * the given context only has to be alive for the call.
     */
    public static Address getAddressFromLocation(Context context, double latitude, double longitude) {
        return MapUtils.reverseGeocode(latitude, longitude);
    }
}

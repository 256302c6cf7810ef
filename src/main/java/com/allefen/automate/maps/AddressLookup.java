package com.allefen.automate.maps;

import android.location.Address;

import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.network.JsonApiCall;
import com.google.api.client.http.GenericUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reverse geocoding through the Google Geocoding web API, for devices where the platform Geocoder
 * is missing or fails. Results are returned as the same Address objects the Geocoder gives.
 */
public class AddressLookup {

    /**
     * Blocks the calling thread, so it must not run on the main thread. Returns at most
     * maxResults addresses, or an empty list when the lookup fails or finds nothing.
     */
    public static List<Address> geocodeLocation(double latitude, double longitude, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        Object response = new ReverseGeocodeCall(latitude, longitude).execute();

        if (response instanceof JSONObject) {
            JSONArray results = ((JSONObject) response).optJSONArray("results");

            if (results != null) {
                for (int i = 0; i < results.length() && addresses.size() < maxResults; i++) {
                    JSONObject result = results.optJSONObject(i);

                    if (result != null) {
                        addresses.add(toAddress(result, latitude, longitude));
                    }
                }
            }
        }

        return addresses;
    }

    private static Address toAddress(JSONObject result, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);

        JSONObject location = result.optJSONObject("geometry") != null ? result.optJSONObject("geometry").optJSONObject("location") : null;
        if (location != null) {
            address.setLatitude(location.optDouble("lat", latitude));
            address.setLongitude(location.optDouble("lng", longitude));
        }

        String formatted = result.optString("formatted_address", null);
        if (formatted != null) {
            address.setAddressLine(0, formatted);
        }

        JSONArray components = result.optJSONArray("address_components");
        if (components != null) {
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.optJSONObject(i);
                JSONArray types = component != null ? component.optJSONArray("types") : null;

                if (types == null) {
                    continue;
                }

                String longName = component.optString("long_name", null);
                String shortName = component.optString("short_name", null);

                for (int t = 0; t < types.length(); t++) {
                    switch (types.optString(t)) {
                        case "street_number":
                            address.setSubThoroughfare(longName);
                            address.setFeatureName(longName);
                            break;
                        case "route":
                            address.setThoroughfare(longName);
                            break;
                        case "locality":
                            address.setLocality(longName);
                            break;
                        case "sublocality":
                            address.setSubLocality(longName);
                            break;
                        case "administrative_area_level_1":
                            address.setAdminArea(longName);
                            break;
                        case "administrative_area_level_2":
                            address.setSubAdminArea(longName);
                            break;
                        case "postal_code":
                            address.setPostalCode(longName);
                            break;
                        case "country":
                            address.setCountryName(longName);
                            address.setCountryCode(shortName);
                            break;
                    }
                }
            }
        }

        return address;
    }

    private static class ReverseGeocodeCall extends JsonApiCall {
        private double latitude;
        private double longitude;

        ReverseGeocodeCall(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected GenericUrl createUrl() {
            GenericUrl url = new GenericUrl("https://maps.googleapis.com/maps/api/geocode/json");
            url.put("key", ApiConstants.GOOGLE_API_KEY);
            url.put("latlng", latitude + "," + longitude);
            url.put("language", Locale.getDefault().getLanguage());
            return url;
        }
    }
}

/*
 * Keeps the latest fix, bearing, speed and road name for the maps screen. Each fix passes through
 * onLocationChanged, which starts a GeocodeTask on a background thread about every 20 m of travel;
 * the task's result comes back on the main thread through setRoadName. Speed and road name changes
 * are announced with local broadcasts. The road name and last position are stored in SharedPrefs,
 * so getRoadName and getLastLocation can answer before any fix or geocode has arrived.
 */
package com.allefen.automate.maps;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocationTracker {
    /**
     * Read once when the class loads, so a later change of the preference has no effect while the
     * process runs; compared against Location.getSpeed(), which Android reports in metres per
     * second.
     */
    private static final int bearingSpeedThreshold = SharedPrefs.getBoolean("pref_speed_units", true) ? 8 : 5;
    public boolean enabled = true;
    /**
     * Set from each weather reply; true when its country code is missing or not a known one.
     */
    public boolean countryUnlisted;
    private Location lastLocation;
    private String roadName;
    private String previousRoadName;
    private int speed;
    private float bearing = 0;
    /**
     * Starts at -1 so the very first fix always starts a geocode.
     */
    private float distanceSinceGeocode = -1;
    private GeocodeTask geocodeTask;
    private Context context;
    private boolean speedLimitEnabled;

    @Inject
    public LocationTracker(Context context) {
        this.context = context;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int newSpeed) {
        if (speed != newSpeed) {
            AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.SPEED_UPDATED"));
        }

        speed = newSpeed;
    }

    public void onLocationChanged(Location location, float deltaMeters) {
        // Geocoding runs when skip is true, that is when either the speed-limit preference or the
        // flag set through setSpeedLimitEnabled is off.
        boolean skip = !SharedPrefs.getBoolean("pref_speed_limit_enable", false) || !speedLimitEnabled;

        if (skip) {
            if (distanceSinceGeocode < 0 || geocodeTask == null) {
                geocodeTask = new GeocodeTask(this, context);
                geocodeTask.execute(location);
            }

            // Wait until at least 20 meters were travelled before geocoding again
            distanceSinceGeocode += deltaMeters;

            // Example with 5 m per fix: -1, 4, 9, 14, 19, 24; at 24 the counter resets and the
            // task is cleared, so the next fix starts a new lookup.
            if (distanceSinceGeocode > 20) {
                geocodeTask = null;
                distanceSinceGeocode = 0;
            }
        }

        // Slow fixes and a bearing of exactly 0 keep the previous heading.
        if (location.getBearing() > 0 && location.getSpeed() > bearingSpeedThreshold) {
            bearing = location.getBearing();
        }

        lastLocation = location;
    }

    /**
     * Debounces geocoder results: the first name is taken at once, later names only after two
     * equal reports in a row. Example: current "A", reports "B" then "B" switch to "B";
     * alternating "A", "B", "A" never switches.
     */
    public void setRoadName(String newRoadName) {
        boolean changed = false;

        if (roadName == null) {
            roadName = newRoadName;
            changed = true;
        }

        // Only switch to a new road name once it has been reported twice in a row
        if (previousRoadName == null || !previousRoadName.equals(newRoadName)) {
            previousRoadName = newRoadName;
        } else if (previousRoadName.equals(newRoadName) && !roadName.equals(newRoadName)) {
            roadName = newRoadName;
            changed = true;
        }

        if (changed) {
            SharedPrefs.putString("LAST_ROAD_NAME", roadName);
            AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.ROAD_UPDATED"));
        }
    }

    public void setSpeedLimitEnabled(boolean enabled) {
        speedLimitEnabled = enabled;
    }

    public String getRoadName() {
        // Falls back to the last stored name, which may itself be null.
        return roadName == null ? SharedPrefs.getString("LAST_ROAD_NAME", null) : roadName;
    }

    public String getDisplayRoadName() {
        // The compass suffix is added only when MapUtils returns a non-empty direction for the
        // current bearing.
        String compassDirection = TextUtils.isEmpty(MapUtils.getCompassDirection(getBearing())) ? "" : " [" + MapUtils.getCompassDirection(getBearing()) + "]";

        return getRoadName() != null ? getRoadName() + compassDirection : AppUtils.getFormattedString(R.string.street_name_unavailable);
    }

    public Location getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        } else {
            // Before any fix, a location is built from the stored position, or from built-in
            // default coordinates when nothing has been stored.
            Location l = new Location("");

            l.setLongitude(Double.valueOf(SharedPrefs.getString("LAST_LOCATION_LON", "-79.3777061")));
            l.setLatitude(Double.valueOf(SharedPrefs.getString("LAST_LOCATION_LAT", "43.7182713")));

            return l;
        }
    }

    public float getBearing() {
        return bearing;
    }

    public static class GeocodeTask extends AsyncTask<Location, Void, Address> {
        /**
         * Static, so it is shared by all tasks: once set, every later task uses AddressLookup for
         * the rest of the process.
         */
        private static boolean fallbackGeocoder;
        private Geocoder geocoder;
        private LocationTracker tracker;
        private Location location;

        private GeocodeTask(LocationTracker tracker, Context context) {
            try {
                this.tracker = tracker;

                if (Geocoder.isPresent()) {
                    geocoder = new Geocoder(context);
                } else {
                    fallbackGeocoder = true;
                }
            } catch (Exception e) {
                fallbackGeocoder = true;
                e.printStackTrace();
            }
        }

        /**
         * Runs on the background thread. The position is stored even when offline; the lookup asks
         * for one address, and any failure switches to the fallback and returns null.
         */
        protected Address geocodeLocation(Location... location) {
            this.location = location[0];
            Address geocoderValue = null;

            SharedPrefs.putString("LAST_LOCATION_LAT", String.valueOf(this.location.getLatitude()));
            SharedPrefs.putString("LAST_LOCATION_LON", String.valueOf(this.location.getLongitude()));

            if (AppUtils.isNetworkConnected() && SharedPrefs.getBoolean("pref_street_name_enable", true)) {
                try {
                    List<Address> results;

                    if (fallbackGeocoder) {
                        results = AddressLookup.geocodeLocation(this.location.getLatitude(), this.location.getLongitude(), 1);
                    } else {
                        results = geocoder.getFromLocation(this.location.getLatitude(), this.location.getLongitude(), 1);
                    }
                    if (results != null && results.size() > 0) {
                        geocoderValue = results.get(0);
                    }
                } catch (Exception e) {
                    fallbackGeocoder = true;
                    e.printStackTrace();
                }
            }

            return geocoderValue;
        }

        /**
         * Runs on the main thread; a null address leaves the road name unchanged, but a null
         * thoroughfare is still passed on.
         */
        protected void handleAddress(Address address) {
            super.onPostExecute(address);

            if (address != null) {
                String roadName = address.getThoroughfare();

                tracker.setRoadName(roadName);
            }
        }

        @Override
        protected Address doInBackground(Location... params) {
            return geocodeLocation(params);
        }

        @Override
        protected void onPostExecute(Address address) {
            handleAddress(address);
        }
    }
}

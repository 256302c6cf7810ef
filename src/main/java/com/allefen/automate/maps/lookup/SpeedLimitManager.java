/*
 * Tracks location updates, triggers speed-limit lookups, speaks speeding warnings and stores
 * learned limits in Realm. onLocationChanged records the fix, time and road name, starts a
 * WazeStreetLookup when the speed-limit preference is on, then checks shouldAlert. Lookups report
 * back through saveSpeedLimit, which posts a SpeedLimitUpdateTask to the main looper so
 * persistSpeedLimit writes on the main thread, where getRoadSpeedLimit also reads.
 * hasLocationChanged compares a new fix against the lastLocation, lastAlertTime and roadName that
 * onLocationChanged left behind.
 */
package com.allefen.automate.maps.lookup;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.voice.TtsSpeaker;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SpeedLimitManager {

    /**
     * Set to the time of each non-null location update, not of the last spoken alert;
     * hasLocationChanged uses it for its 5-second gap.
     */
    private long lastAlertTime;
    private Location lastLocation;

    private Handler handler;
    private String roadName;
    private TtsSpeaker voice;
    private LocationTracker provider;
    private ApiConstants settings;
    private boolean useMetric;

    @Inject
    public SpeedLimitManager(LocationTracker provider, TtsSpeaker voice, ApiConstants settings) {
        this.provider = provider;
        this.voice = voice;
        this.settings = settings;
        this.useMetric = SharedPrefs.getBoolean("pref_speed_units", true);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Alerts only when the stored frequency window has passed, the frequency is above zero,
     * BaseActivity.lastCode exceeds provider.getSpeed() by at least the threshold, and that speed
     * is positive; e.g. threshold 5, lastCode 60 and speed 50 give 10 >= 5, so it alerts.
     */
    private boolean shouldAlert() {
        long currentTime = System.currentTimeMillis();
        long lastTime = SharedPrefs.getLong("SPEED_LIMIT_LAST_ALERT_TIME", 0L);
        long nextAlertTime = lastTime + getAlertFrequency();

        // check for time
        if (nextAlertTime < currentTime) {
            // Check to make sure alerts are currently enabled
            if (getAlertFrequency() > 0) {
                // Check if we're over the preferred alert level
                float alertThreshold = SharedPrefs.getFloat("pref_speed_limit_alert_when_over", 5f);

                if (SharedPrefs.getBoolean("SPEED_ALERT_UNITS_USE_PERCENTAGE", false)) {
                    // In percentage mode the threshold becomes that percentage of
                    // provider.getSpeed(), rounded: 10 percent of 50 gives 5.
                    alertThreshold = Math.round(provider.getSpeed() * (alertThreshold / 100f));
                }

                // If we're over the threshold, alert the user
                return ((BaseActivity.lastCode - provider.getSpeed()) >= alertThreshold) && provider.getSpeed() > 0;
            }
        }

        return false;
    }

    private void alertSpeedLimit() {
        String voiceAlert = AppUtils.getFormattedString(R.string.speed_limit_warning_voice, new String[]{"" + provider.getSpeed()});
        voice.speakWithFocus(voiceAlert);

        // Remember when the last alert was given
        SharedPrefs.putLong("SPEED_LIMIT_LAST_ALERT_TIME", System.currentTimeMillis());
    }

    /**
     * The preference holds minutes as a string: "5" gives 5 * 60 * 1000 = 300000 ms, "0" disables
     * alerts, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    private int getAlertFrequency() {
        String frequency = SharedPrefs.getString("pref_speed_alert_frequency", "5");
        return Integer.valueOf(frequency) * 60 * 1000;
    }

    /**
     * Returns the highest-confidence stored limit for the tracker's current road, or null when no
     * Realm is available, the caller is off the main thread, or no row matches.
     */
    public SpeedLimitForRoad getRoadSpeedLimit() {
        if (AutoMateApplication.getRealm() != null && Looper.myLooper() == Looper.getMainLooper()) {
            RealmResults<SpeedLimitForRoad> speedLimitForRoad = AutoMateApplication.getRealm()
                    .where(SpeedLimitForRoad.class)
                    .equalTo("roadName", provider.getRoadName())
                    .findAll()
                    .sort("confidence", Sort.DESCENDING);

            if (speedLimitForRoad.size() > 0) {
                return speedLimitForRoad.get(0);
            }
        }

        return null;
    }

    public void onLocationChanged(Location location) {
        if (location != null) {
            lastAlertTime = System.currentTimeMillis();
            lastLocation = location;
            this.roadName = provider.getRoadName();

            if (SharedPrefs.getBoolean("pref_speed_limit_enable", false)) {
                WazeStreetLookup lookup = new WazeStreetLookup(location.getLongitude(), location.getLatitude(),
                        this, provider, settings);
                lookup.enqueue();
            }
        }

        // Runs even when location is null, so a due alert can still fire without a new fix.
        if (shouldAlert()) {
            alertSpeedLimit();
        }
    }

    public void saveSpeedLimit(String roadName, int speedLimit, double latitude, double longitude) {
        handler.post(new SpeedLimitUpdateTask(this, roadName, speedLimit, latitude, longitude));
    }

    /**
     * Inside one transaction, finds the row whose id is roadName_speedLimit or builds a new
     * unmanaged one with that id, moves its coordinates to the latest fix, adds one to its
     * confidence and writes it with insertOrUpdate; a first save leaves confidence 1, and a repeat
     * of the same pair raises it to 2.
     */
    final void persistSpeedLimit(String roadName, int speedLimit, double latitude, double longitude) {
        Realm realmInstance = AutoMateApplication.getRealm();
        realmInstance.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                Realm mainRealm = AutoMateApplication.getRealm();
                SpeedLimitForRoad limitForRoad = mainRealm.where(SpeedLimitForRoad.class)
                        .equalTo("id", roadName + "_" + speedLimit)
                        .findFirst();

                if (limitForRoad == null) {
                    limitForRoad = new SpeedLimitForRoad();
                    limitForRoad.setRoadName(roadName);
                    limitForRoad.setSpeedLimit(speedLimit);
                    limitForRoad.setId();
                }

                limitForRoad.setLatitude(latitude);
                limitForRoad.setLongitude(longitude);
                limitForRoad.setConfidence(limitForRoad.getConfidence() + 1);

                realm.insertOrUpdate(limitForRoad);
            }
        });
    }

    public boolean hasLocationChanged(Location location) {
        if (location == null) { return false; }

        // On the first call the fix is compared with itself, so distance and bearing difference
        // are both zero.
        if (lastLocation == null) {
            lastLocation = location;
        }

        // minimum of 5 seconds, and 200 meters difference in location
        boolean timeElapsed = (System.currentTimeMillis() - lastAlertTime) > 5000;
        boolean positionChanged = lastLocation == null || (location.distanceTo(lastLocation) > 200);
        boolean bearingChanged = Math.abs(lastLocation.getBearing() - location.getBearing()) > 5;
        // The threshold on BaseActivity.lastCode is 5 when metric units are set, otherwise 3.
        boolean movingFast = BaseActivity.lastCode > (useMetric ? 5 : 3);

        boolean roadCodeDifferent = !TextUtils.equals(roadName, provider.getRoadName());

        // Time, distance and speed must all hold together, while a bearing change above 5 degrees
        // or a new road name alone is enough; e.g. 6 s and 250 m at lastCode 10 returns true.
        return (timeElapsed && positionChanged && movingFast) || bearingChanged || roadCodeDifferent;
    }
}

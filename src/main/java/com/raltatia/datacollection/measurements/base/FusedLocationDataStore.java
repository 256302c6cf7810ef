/*
 * Keeps one process-wide location store on top of the fused location provider client and passes
 * each new location to registered listeners. The constructor runs once through the holder class:
 * it starts the inherited handler thread, builds the callback, refreshes the settings flags and
 * asks for updates. addListener registers a listener, replays a cached location younger than ten
 * minutes and asks for updates again. When the last listener leaves, removeListener stops updates
 * and the thread and saves the location. getLocation waits up to two seconds for the provider's
 * last known location and otherwise returns the cached one.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.Config;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FusedLocationDataStore extends BaseLocationDataStore {

    private Context                       context;
    /**
     * Built once in the constructor and passed both when requesting and when removing updates, so
     * removal matches the same registration.
     */
    private LocationCallback              locationCallback;
    private final FusedLocationProviderClient locationClient;

    private FusedLocationDataStore(Context context, PreferenceManager preferenceManager, Config config) {
        super(config, preferenceManager);
        this.context = context;
        locationClient = LocationServices.getFusedLocationProviderClient(this.context);
        startThread();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // Only the newest location of a batch is kept, and it replaces lastLocation before
                // listeners are told, so notifyListeners passes on the new value.
                lastLocation = new TimeFixedLocation(locationResult.getLastLocation());
                notifyListeners();
            }
        };
        
        checkLocationEnabled();
        // requestLocationUpdates reads locationEnabled before it calls checkGpsUsable itself, so
        // on this first call the flag it tests is the one set here.
        checkGpsUsable();
        requestLocationUpdates();
    }

    // A location counts as fresh for ten minutes
    static boolean isLocationFresh(TimeFixedLocation timeFixedLocation) {
        // Example: a location 599,999 ms old is fresh, one exactly 600,000 ms old is not, and null
        // is never fresh.
        return timeFixedLocation != null && timeFixedLocation.getAgeMillis() < 600000L;
    }

    /**
     * The first call builds the instance, which reads RaltaTiaNdcSdk.appContext, so that context
     * must already be set.
     */
    public static FusedLocationDataStore getInstance() {
        return InstanceHolder.instance;
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // Without location permission nothing is registered and the thread is not restarted; the
        // next addListener tries again.
        if (!PermissionsManager.getInstance().hasLocationPermission()) {
            return;
        }
        // removeListener calls stopThread when the last listener leaves, so startThread runs
        // again before handlerThread's looper is used.
        startThread();
        checkLocationEnabled();
        // checkLocationEnabled only sets the balance-power flag, so this tests the locationEnabled
        // value left by the previous checkGpsUsable call.
        if (locationSettings.locationEnabled.get()) {
            checkGpsUsable();
            // Callbacks arrive on the handler thread's looper, so onLocationResult runs off the
            // caller's thread.
            locationClient
                .requestLocationUpdates(getLocationRequest(), locationCallback, handlerThread.getLooper());
        }
    }

    private void checkGpsUsable() {
        LocationSettingsRequest settingsRequest = buildSettingsRequest();
        Task<LocationSettingsResponse> response =
            LocationServices.getSettingsClient(this.context)
                            .checkLocationSettings(settingsRequest);

        try {
            // Blocks the calling thread for up to two seconds while the settings check completes.
            LocationSettingsResponse settingsResponse = Tasks.await(response, 2, TimeUnit.SECONDS);
            LocationSettingsStates settingsStates = settingsResponse.getLocationSettingsStates();
            locationSettings.setLocationEnabled(!settingsStates.isGpsUsable());
        }
        catch (ExecutionException | InterruptedException | TimeoutException e) {
            // An execution failure, an interrupt or a two-second timeout clears locationEnabled,
            // so the next requestLocationUpdates call skips registering.
            locationSettings.setLocationEnabled(false);
        }
    }

    private void checkLocationEnabled() {
        // Starts false, so a device without the location feature or without a LocationManager
        // reports balance power as off; either the GPS or the network provider being on is enough
        // to set it.
        boolean enabled = false;
        PackageManager pm = this.context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            LocationManager locationManager =
                (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager
                                 .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        }
        locationSettings.setBalancePowerEnabled(enabled);
    }

    // region LocationDataStoreInterface
    @Override
    public final void addListener(LocationDataStoreListener listener) {
        // The contains check stops a listener from being registered twice, so it is notified once
        // per location.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // A cached location under ten minutes old is pushed at once to every registered listener,
        // not only the new one.
        if (isLocationFresh(lastLocation)) {
            notifyListeners();
        }
        // Runs on every add, so updates are requested again even while they are already active.
        requestLocationUpdates();
    }

    @Override
    public final void removeListener(LocationDataStoreListener listener) {
        listeners.remove(listener);
        // Teardown happens only when the last listener leaves: updates are removed with the same
        // callback object, the thread is stopped and the last location is saved.
        if (listeners.isEmpty()) {
            locationClient.removeLocationUpdates(locationCallback);
            stopThread();
            saveLocation();
        }
    }

    @Override
    public final boolean isUpdating() {
        // Reports the flag from the last settings check, not whether updates are actually
        // registered.
        return locationSettings.locationEnabled.get();
    }
    // endregion

    @Override
    public TimeFixedLocation getLocation() {
        if (PermissionsManager.getInstance().hasLocationPermission()) {
            // Waits at most two seconds for the provider's last known location; a null result
            // leaves the cached value in place.
            Task<Location> locationTask = locationClient.getLastLocation();
            try {
                Tasks.await(locationTask, 2, TimeUnit.SECONDS);
                Location location = locationTask.getResult();
                if (location != null) {
                    this.lastLocation = new TimeFixedLocation(location);
                }
            }  catch (ExecutionException | InterruptedException | TimeoutException exception) {
                // fall back to the cached location
            }
        }

        // Without permission, or after a failure or timeout, this is the cached location, which
        // may be null.
        return lastLocation;
    }

    private static final class InstanceHolder {
        /**
         * Built on the first getInstance call; class initialization guarantees the constructor
         * runs once.
         */
        private static final FusedLocationDataStore instance =
            new FusedLocationDataStore(RaltaTiaNdcSdk.appContext, PreferenceManager.getInstance(),
                ConfigManager.getInstance().config);
    }

}

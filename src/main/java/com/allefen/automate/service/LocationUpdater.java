/*
 * Starts and stops four location sources: the Mapbox engine, the platform LocationManager, the
 * fused provider, and Draradex updates that arrive by local broadcast. In onLocationChanged, a fix
 * that MapUtils.isBetterLocation accepts updates speed, speed limit, volume, the map tracker and
 * trip distance, then becomes lastLocation. Every fix, accepted or not, goes to the active route
 * controller and to all listeners. refreshLocationUpdates and shutDown drive
 * toggleLocationUpdates, and AutoMateApplication.isRunning gates both starting updates and
 * creating Draradex. Geofences are added here with the comma-separated id that
 * DraradexGeofenceReceiver parses.
 */
package com.allefen.automate.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.lookup.SpeedLimitManager;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.music.SpeedVolumeController;
import com.allefen.automate.settings.SharedPrefs;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.android.telemetry.TelemetryEnabler;
import com.mapbox.android.telemetry.TelemetryService;
import com.draradex.android.sdk.location.DraradexLocationProviderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Merges platform, fused, Mapbox engine and DraraDex snap-to-road locations into one
 * onLocationChanged path, and owns the DraraDex geofences.
 */
@Singleton
public class LocationUpdater implements LocationListener, LocationEngineListener,
    com.google.android.gms.location.LocationListener, ResultCallback {
  private Context context;
  private LocationManager locationManager;
  private SpeedVolumeController volumeController;
  private TripTracker tripTracker;
  /**
   * Holds the last accepted fix. It stays null until the first fix arrives while the app is
   * running.
   */
  private Location lastLocation;
  private SpeedLimitManager roadManager;
  private DraradexLocationProviderApi draraDex;
  private GoogleApiClient googleApiClient;
  private boolean locationActive = false;
  private BaseRouteController routeController;
  private PlacesListener placesListener;
  private LocationTracker locationTracker;
  private LocationEngine locationEngine;
  private LocationCallback fusedCallback;
  private List<OnLocationChangedListener> listeners = new ArrayList<>();
  /**
   * Registered in the constructor and unregistered in shutDown. ROAD_UPDATED re-runs the
   * speed-limit lookup with the last accepted fix, which can still be null. SNAP_LOCATION_UPDATED
   * feeds the snapped location into the same path as the other sources.
   */
  private BroadcastReceiver roadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "com.allefen.automate.ROAD_UPDATED":
          roadManager.onLocationChanged(lastLocation);
          break;

        case "com.allefen.automate.SNAP_LOCATION_UPDATED":
          LocationUpdater.this.onLocationChanged(intent.<Location>getParcelableExtra("EXTRA_LOCATION"));
          break;
      }
    }
  };

  /**
   * Connects the Google API client and registers roadReceiver straight away. shutDown undoes both,
   * so it must be called before this object is dropped.
   */
  public LocationUpdater(Context context,
                         LocationManager locationManager,
                         GoogleApiClient googleApiClient, TripTracker tripTracker,
                         BaseRouteController routeController, SpeedLimitManager roadManager,
                         LocationTracker locationTracker, PlacesListener placesListener,
                         LocationEngine locationEngine, SpeedVolumeController volumeController) {
    this.context = context;
    this.routeController = routeController;
    this.locationTracker = locationTracker;
    this.locationEngine = locationEngine;
    this.placesListener = placesListener;
    this.roadManager = roadManager;
    this.volumeController = volumeController;
    this.locationManager = locationManager;
    this.googleApiClient = googleApiClient;
    this.googleApiClient.connect();
    this.tripTracker = tripTracker;

    IntentFilter filter = new IntentFilter("com.allefen.automate.ROAD_UPDATED");
    filter.addAction("com.allefen.automate.SNAP_LOCATION_UPDATED");
    LocalBroadcastManager.getInstance(context).registerReceiver(roadReceiver, filter);
  }

  private void configureRequest(LocationRequest locationRequest) {
  }

  /**
   * With run false, stops every source. With run true, it needs fine-location permission and a
   * running app, and otherwise only logs. Any exception is logged and swallowed, so callers never
   * see a failure.
   */
  @SuppressLint("MissingPermission") private void toggleLocationUpdates(boolean run) {
    try {
      if (!run) {
        if (locationManager != null && AppUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
          locationManager.removeUpdates(this);
        }
        if (fusedCallback != null) {
          LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(fusedCallback);
        }
        // DraraDex failures are ignored here so the location engine below is still deactivated.
        try {
          // getDraraDex may create the SDK instance here just so it can be destroyed.
          if (getDraraDex() != null) {
            getDraraDex().removeInVehicleLocationUpdates();
            getDraraDex().destroy();
            draraDex = null;
            Timber.d("Destroyed DraraDex");
          }
        }
        catch (Exception ignored) { }

        // Stopping the engine sits outside the inner try, so a Draradex failure does not skip it.
        locationEngine.removeLocationUpdates();
        locationEngine.deactivate();
      }
      else if (AppUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION") && AutoMateApplication.isRunning()) {
        locationEngine.activate();
        locationEngine.addLocationEngineListener(this);
        locationEngine.requestLocationUpdates();

        // Start receiving snap to road coordinates
        if (SharedPrefs.getBoolean("pref_snap_to_road", false) && getDraraDex() != null) {
          getDraraDex().requestInVehicleLocationUpdates(DraradexInVehicleLocationBroadcastReceiver.class);
        }

        // Also request updates from the platform location manager
        if (locationManager != null) {
          if (AutoMateApplication.isRunning()) {
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
              // Platform requests ask for at most one fix per 1000 ms and per 10 m moved.
              locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, this);
            }
          }
          else if (locationManager.getProvider(LocationManager.PASSIVE_PROVIDER) != null) {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 10, this);
          }
          // Always request network location updates
          if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this);
          }
        }

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(AutoMateApplication.isRunning() ?
            LocationRequest.PRIORITY_HIGH_ACCURACY :
            LocationRequest.PRIORITY_NO_POWER);
        // The fused request uses the same 1 s interval and 10 m displacement as the platform
        // requests.
        locationRequest.setInterval(1000);
        locationRequest.setSmallestDisplacement(10);
        configureRequest(locationRequest);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // When pref_prompt_gps is true, which is the default, the settings dialog is always shown.
        builder.setAlwaysShow(SharedPrefs.getBoolean("pref_prompt_gps", true));
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient client = LocationServices.getSettingsClient(context);
        client.checkLocationSettings(locationSettingsRequest).addOnFailureListener(new OnFailureListener() {
          @Override public void onFailure(@NonNull Exception e) {
            // Location is off: its resolution asks the user to turn it on.
            if (e instanceof ResolvableApiException) {
              try {
                ((ResolvableApiException) e).getResolution().send();
              } catch (PendingIntent.CanceledException ignored) {
              }
            }
          }
        });

        // Removes the old callback before a new one is made. Toggling on twice would otherwise
        // leave two callbacks delivering duplicate fixes.
        if (fusedCallback != null) {
          LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(fusedCallback);
        }

        fusedCallback = new LocationCallback() {
          @Override public void onLocationResult(LocationResult locationResult) {
            onLocationChanged(locationResult.getLastLocation());
          }
        };

        // Callbacks are delivered on the looper of the thread that calls toggleLocationUpdates.
        LocationServices.getFusedLocationProviderClient(context).
            requestLocationUpdates(locationRequest, fusedCallback, Looper.myLooper());
      }
      else {
        Timber.e("Fine location permission not granted");
      }
    }
    catch (Exception e) {
      AppUtils.logException(e, "Exception in BackgroundService.toggleLocationUpdates()");
    }
  }

  /**
   * Returns the cached instance if there is one. A new instance is created only while the app is
   * running, so Draradex calls are skipped when it is stopped and none exists.
   */
  private DraradexLocationProviderApi getDraraDex() {
    if (draraDex == null && AutoMateApplication.isRunning()) {
      Timber.d("Enabling DraraDex");
      draraDex = DraradexLocationProviderApi.getInstance(context);
    }
    return draraDex;
  }

  /**
   * May create the SDK instance just to clear its geofences.
   */
  public void removeGeofences() {
    if (getDraraDex() != null) {
      getDraraDex().removeGeofences();
      Timber.d("Removed all geofences");
    }
  }

  public void addListener(OnLocationChangedListener listener) {
    listeners.add(listener);
  }

  public void onStatusResult(@NonNull Status status) {

  }

  /**
   * The tag becomes part 0 of the key and must contain no comma, or the receiver will not see
   * exactly three parts. For example, "GEOFENCE_TYPE_SPEED_CAMERA" at 43.7, -79.4 gives
   * "GEOFENCE_TYPE_SPEED_CAMERA,43.7,-79.4".
   */
  public void addGeofence(String tag, double lat, double lon, float range) {
    if (getDraraDex() != null) {
      // DraradexGeofenceReceiver splits this key on commas to get the type and coordinates. The
      // range is truncated, so 150.9 becomes 150.
      String key = tag + "," + lat + "," + lon;
      getDraraDex().addGeofence(key, lat, lon, (int) range, DraradexGeofenceReceiver.class);
      Timber.d("Adding geofence: %s", key);
    }
  }

  /**
   * isVisible is true when the fragment name in CURRENT_FRAGMENT is in pref_disable_gps_screens
   * and the app is running. For example, with disabled {"Music"}, displayed "Music" and requested
   * true, updates are turned off. With no saved set or fragment, updates follow requested.
   */
  public void refreshLocationUpdates(boolean requested) {
    Set<String> disabledPages = SharedPrefs.getStringSet("pref_disable_gps_screens", null);
    String displayed = SharedPrefs.getString("CURRENT_FRAGMENT", null);
    boolean isVisible = disabledPages != null && displayed != null &&
        disabledPages.contains(displayed) && AutoMateApplication.isRunning();
    toggleLocationUpdates(!isVisible && requested);
  }

  /**
   * After toggleLocationUpdates(false), this unregisters the receiver and disconnects the client.
   * It then repeats the engine and Draradex teardown and turns off Mapbox telemetry. Exceptions
   * are printed, not rethrown.
   */
  public void shutDown() {
    toggleLocationUpdates(false);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(roadReceiver);
    if (googleApiClient != null && googleApiClient.isConnected()) {
      googleApiClient.disconnect();
    }
    try {
      locationEngine.removeLocationUpdates();
      locationEngine.deactivate();
      Intent intent = new Intent(context, TelemetryService.class);
      context.stopService(intent);
      TelemetryEnabler.updateTelemetryState(TelemetryEnabler.State.DISABLED);

      if (getDraraDex() != null) {
        getDraraDex().removeInVehicleLocationUpdates();
        getDraraDex().destroy();
        draraDex = null;
        Timber.d("Destroyed Draradex");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void removeListener(OnLocationChangedListener listener) {
    listeners.remove(listener);
  }

  /**
   * Never returns null. Before any fix it builds a location from the saved LAST_LOCATION_LAT and
   * LAST_LOCATION_LON, or from fixed default coordinates. That fallback is not stored in
   * lastLocation.
   */
  public Location getLastKnownLocation() {
    if (lastLocation != null) {
      return lastLocation;
    }
    else {
      Location lastLocationPref = new Location("");
      lastLocationPref.setLongitude(Double.valueOf(SharedPrefs.getString("LAST_LOCATION_LON", "-79.3777061")));
      lastLocationPref.setLatitude(Double.valueOf(SharedPrefs.getString("LAST_LOCATION_LAT", "43.7182713")));
      return lastLocationPref;
    }
  }

  /* LOCATION ENGINE */
  @Override
  public void onConnected() {

  }

  /**
   * The first fix seeds lastLocation. distance is measured from the previous accepted fix and
   * passed to the map tracker. A fix with no speed sets the displayed speed to 0.
   */
  @Override
  public void onLocationChanged(Location location) {
    if (AutoMateApplication.isRunning()) {
      if (lastLocation == null) {
        lastLocation = location;
      }

      // Check if this is a better location
      if (MapUtils.isBetterLocation(lastLocation, location)) {
        float distance = location.distanceTo(lastLocation);

        // Check for speed and update UI
        double speed = (location.hasSpeed() ? location.getSpeed() : 0D);
        if (location.hasSpeed()) {
          AppUtils.updateSpeedValue(speed);
        }
        else {
          AppUtils.updateSpeedValue(0);
        }

        // Ask the speed limit manager if our location has changed significantly
        if (roadManager.hasLocationChanged(location)) {
          roadManager.onLocationChanged(location);
        }

        // Adjust music volume to the current speed
        volumeController.adjustVolume(BaseActivity.lastCode);

        // Update map source with new distance
        locationTracker.onLocationChanged(location, distance);

        // Record the trip distance
        tripTracker.recordLocation(location);

        // Remember this as the last location
        lastLocation = location;

      }
    }
    else {
      // A fix that arrives while the app is stopped turns every source off. It still reaches the
      // route controller and listeners below.
      toggleLocationUpdates(false);
    }

    // If map is open, plot location on the map
    if (routeController.isActive()) {
      routeController.updateLocation(placesListener, location);
    }

    // Publish to any listeners
    for (OnLocationChangedListener l : listeners) {
      l.onLocationUpdate(location);
    }
  }

  @Override
  public void onProviderDisabled(String provider) {

  }

  @Override
  public void onProviderEnabled(String provider) {

  }

  @Override public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public void onResult(@NonNull Result result) {
    // Assumes every result is a Status; any other Result type throws ClassCastException.
    onStatusResult((Status) result);
  }

  /**
   * Receives every fix, including ones not accepted as better and ones that arrive while the app
   * is stopped.
   */
  public interface OnLocationChangedListener {
    void onLocationUpdate(Location location);
  }
}

package com.raltatia.datacollection.measurements.base;

import android.content.SharedPreferences;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.raltatia.datacollection.configurations.Config;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.util.concurrent.CopyOnWriteArrayList;

abstract class BaseLocationDataStore implements LocationDataStore {
    CopyOnWriteArrayList<LocationDataStoreListener> listeners;
    LocationSettings locationSettings;
    HandlerThread handlerThread;
    TimeFixedLocation lastLocation;
    private Config config;
    private PreferenceManager preferenceManager;
    private long lastSaveTime;

    @NonNull
    final LocationRequest getLocationRequest() {
        if (locationSettings.balancePowerEnabled.get()) {
            return buildLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        return buildLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @NonNull
    final LocationSettingsRequest buildSettingsRequest() {
        return new LocationSettingsRequest.Builder()
                .addLocationRequest(buildLocationRequest(
                    LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
                .addLocationRequest(buildLocationRequest(
                    LocationRequest.PRIORITY_HIGH_ACCURACY))
                .addLocationRequest(buildLocationRequest(
                    LocationRequest.PRIORITY_LOW_POWER))
                .addLocationRequest(buildLocationRequest(
                    LocationRequest.PRIORITY_NO_POWER)
                ).build();
    }

    final void notifyListeners() {
        for (LocationDataStoreListener listener : listeners) {
            listener.onLocationUpdate(lastLocation, locationSettings);
        }
    }

    BaseLocationDataStore(@NonNull Config config, PreferenceManager preferenceManager) {
        this.config = config;
        this.preferenceManager = preferenceManager;
        locationSettings = new LocationSettings();
        listeners = new CopyOnWriteArrayList<>();
        TimeFixedLocation lastLocation = new TimeFixedLocation(
                "saved");

        SharedPreferences sharedPreferences =
            PreferenceManager.getPreferences();
        lastLocation.accuracy = sharedPreferences.getFloat(
            "location_accuracy",
            0F);
        lastLocation.altitude = Double.longBitsToDouble(
            sharedPreferences.getLong(
                "location_altitude",
                0L));
        lastLocation.speed = sharedPreferences.getFloat("location_speed", 0F);
        lastLocation.bearing = sharedPreferences.getFloat("location_bearing", 0F);
        lastLocation.longitude = Double.longBitsToDouble(
            sharedPreferences.getLong("location_longitude", 0L));
        lastLocation.latitude = Double.longBitsToDouble(
            sharedPreferences.getLong("location_latitude", 0L));
        lastLocation.provider = sharedPreferences.getString("location_provider",
            "saved");
        lastLocation.elapsedRealtimeMillis = sharedPreferences.getLong("location_time",
            0L);
        lastLocation.satelliteCount = sharedPreferences.getInt("location_sat", -1);
        lastLocation.isFromMockProvider =
            sharedPreferences.getBoolean("location_mocking_enabled", false);

        this.lastLocation = lastLocation;
    }

    final void saveLocation() {
        // Saves at most once every 10 seconds
        if (lastLocation == null
                || System.currentTimeMillis() <= lastSaveTime + 10000L) {
            return;
        }
        lastSaveTime = System.currentTimeMillis();
        final TimeFixedLocation location = lastLocation;
        if (location == null) {
            return;
        }
        final SharedPreferences.Editor prefEditor =
                PreferenceManager.getPreferences().edit();
        prefEditor.putFloat("location_accuracy", location.accuracy);
        prefEditor.putLong("location_altitude", Double.doubleToLongBits(location.altitude));
        prefEditor.putFloat("location_speed", location.speed);
        prefEditor.putFloat("location_bearing", location.bearing);
        prefEditor.putLong("location_longitude",
            Double.doubleToLongBits(location.longitude));
        prefEditor.putLong("location_latitude",
            Double.doubleToLongBits(location.latitude));
        prefEditor.putString("location_provider", location.provider);
        prefEditor.putLong("location_time", location.elapsedRealtimeMillis);
        prefEditor.putInt("location_sat", location.satelliteCount);
        prefEditor.putBoolean("location_mocking_enabled", location.isFromMockProvider);
        prefEditor.commit();
    }

    @NonNull
    private LocationRequest buildLocationRequest(int priority) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(config.getLocationUpdateIntervalMs());
        locationRequest.setFastestInterval(config.getLocationUpdateFastestIntervalMs());
        long expirationDuration = config.getLocationExpirationDurationMs();
        if (expirationDuration > 0) {
            locationRequest.setExpirationDuration(expirationDuration);
        }
        int numUpdates = config.getLocationNumUpdates();
        if (numUpdates > 0) {
            locationRequest.setNumUpdates(numUpdates);
        }
        locationRequest.setPriority(priority);
        return locationRequest;

    }

    final void startThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LocationCallback");
            handlerThread.start();
        }
    }

    final void stopThread() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }
}

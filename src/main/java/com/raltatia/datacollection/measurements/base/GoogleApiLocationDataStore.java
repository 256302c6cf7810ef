/*
 * Provides the same listener-based location store through a GoogleApiClient and its fused location
 * and settings APIs. Construction builds and connects a client when a context and location
 * permission are present. onConnected then records the device setting and runs
 * checkLocationSettings, which sets locationEnabled from the settings result and either delivers a
 * recent last-known location or requests updates, which come back through onLocationChanged.
 * Listeners are added and removed under the instance lock. When the last one leaves, teardown is
 * posted five seconds later on the handler thread, and a listener added in that window cancels it.
 * getLocation only returns the cached location.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsApi;
import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.configurations.Config;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleApiLocationDataStore extends BaseLocationDataStore implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Null until permission allows building it; the teardown runnable sets it back to null so the
     * next addListener builds a fresh client on a restarted thread.
     */
    @SuppressWarnings("WeakerAccess")
    @VisibleForTesting
    GoogleApiClient client;
    @SuppressWarnings("WeakerAccess")
    @VisibleForTesting PermissionsManager permissionsManager;
    @SuppressWarnings({"WeakerAccess", "unused"})
    @VisibleForTesting FusedLocationProviderApi fusedLocationApi;

    private Context context;
    private GoogleApiClient.Builder  clientBuilder;
    private SettingsApi              settingsApi;
    private LocationDeviceSettings   deviceSettings;

    /**
     * True while a delayed teardown is posted; it stops removeListener from posting a second one,
     * and addListener and buildClient clear it when they cancel the post.
     */
    private AtomicBoolean removalPending = new AtomicBoolean(false);

    private Runnable removeUpdatesRunnable = new Runnable() {
        @Override public void run() {
            // Takes the same lock as addListener and removeListener, so a listener cannot be added
            // halfway through teardown.
            synchronized (GoogleApiLocationDataStore.this) {
                removalPending.set(false);
                // Checked again because a listener may have been added after the post and before
                // this run.
                if (listeners.isEmpty()) {
                    // Updates are removed and the client disconnected only if it is connected or
                    // connecting. The thread is stopped either way, and the client is dropped so
                    // the next listener builds a new one on a new thread.
                    if (client != null && (client.isConnected() || client.isConnecting())) {
                        fusedLocationApi.removeLocationUpdates(client, GoogleApiLocationDataStore.this);
                        client.disconnect();
                    }
                    stopThread();
                    client = null;
                }
            }
        }
    };

    /**
     * The client is built only with a context and location permission. If it is null here,
     * addListener tries to build it again.
     */
    private GoogleApiLocationDataStore(Context cxt,
                                       PreferenceManager prefMan,
                                       Config config,
                                       GoogleApiClient.Builder clientBuilder,
                                       LocationDeviceSettings deviceSettings,
                                       PermissionsManager permissionsManager,
                                       FusedLocationProviderApi fusedLocationApi,
                                       SettingsApi settingsApi) {
        super(config, prefMan);
        this.context = cxt;
        this.clientBuilder = clientBuilder;
        this.deviceSettings = deviceSettings;
        this.permissionsManager = permissionsManager;
        this.fusedLocationApi = fusedLocationApi;
        this.settingsApi = settingsApi;
        // buildClient starts the handler thread, and connecting then delivers onConnected on that
        // thread's handler.
        client = buildClient();
        if (client != null) {
            connectClient(client);
        }
    }

    // ==== Factory Method (for testing) ===============================================================
    @VisibleForTesting
    public static GoogleApiLocationDataStore create(Context cxt,
                                                    PreferenceManager prefMan,
                                                    Config config,
                                                    GoogleApiClient.Builder clientBuilder,
                                                    LocationDeviceSettings deviceSettings,
                                                    PermissionsManager permissionsManager,
                                                    FusedLocationProviderApi fusedLocationApi,
                                                    SettingsApi settingsApi) {
        // Exposes the private constructor so the caller supplies every collaborator, including the
        // client builder and both location APIs.
        return new GoogleApiLocationDataStore(cxt, prefMan, config, clientBuilder,
                                     deviceSettings, permissionsManager, fusedLocationApi, settingsApi);
    }
    // #################################################################################################

    private void connectClient(@NonNull GoogleApiClient client) {
        // Three cases: a connected client goes straight to the settings check, an idle one starts
        // connecting and reaches the check through onConnected, and one already connecting is left
        // alone so connect is not called twice.
        if (client.isConnected()) {
            checkLocationSettings();
        } else {
            if (!client.isConnecting()) {
                client.connect();
            }
        }
    }

    @VisibleForTesting
    private void onLocationUpdate(TimeFixedLocation location) {
        // Order: cache, save, then notify, so the saved value and the value listeners receive are
        // the same.
        lastLocation = location;
        saveLocation();
        notifyListeners();
    }

    public static GoogleApiLocationDataStore getInstance() {
        return InstanceHolder.instance;
    }

    // region Checkers

    @VisibleForTesting
    private void checkLocationSettings() {
        // Without permission neither the settings nor the last location is read, and
        // locationEnabled keeps its previous value.
        if (!permissionsManager.hasLocationPermission()) {
            return;
        }

        final GoogleApiClient googleApiClient = client;
        // The check runs asynchronously; its result arrives later in onResult.
        PendingResult<LocationSettingsResult> checkAsync = settingsApi.checkLocationSettings(googleApiClient, buildSettingsRequest());
        checkAsync.setResultCallback(new ResultCallback() {
                
            @Override
            public void onResult(@NonNull Result result) {
                LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;

                Status status = locationSettingsResult.getStatus();
                LocationSettings locSettings = locationSettings;
                final int statusCode = status.getStatusCode();
                // Only SUCCESS counts as enabled; every other status code marks location disabled.
                switch(statusCode) {
                case LocationSettingsStatusCodes.SUCCESS:
                    locSettings.setLocationEnabled(true);
                    break;
                default:
                    locSettings.setLocationEnabled(false);
                    break;
                }

                // Permission is checked again because it may change between the request and this
                // callback.
                if (permissionsManager.hasLocationPermission()) {
                    Location lastLocation = fusedLocationApi.getLastLocation(client);
                    TimeFixedLocation location = null;
                    if (lastLocation != null) {
                        TimeFixedLocation freshLocation = new TimeFixedLocation(lastLocation);
                        // A last-known location is used only if LocationUtils.isRecent accepts it;
                        // otherwise the code falls through to requesting live updates.
                        if (LocationUtils.isRecent(freshLocation)) {
                            location = freshLocation;
                        }
                    }

                    if (location != null) {
                        onLocationUpdate(location);
                    } else {
                        if (permissionsManager.hasLocationPermission()) {
                            // Updates are requested only on a connected client; this store is
                            // itself the LocationListener, so new locations arrive in
                            // onLocationChanged.
                            if (client == null || !client.isConnected()) {
                                // Not connected: no updates are requested.
                            } else {
                                fusedLocationApi.requestLocationUpdates(client, getLocationRequest(),
                                                                        GoogleApiLocationDataStore.this);
                            }
                        }
                    }
                }
            }
        });
    }

    // endregion

    @VisibleForTesting
    private GoogleApiClient buildClient() {
        GoogleApiClient ret = null;

        // Returns null without a context or without permission; addListener calls this again on a
        // later call.
        if (context == null) {
            return null;
        }

        if (!permissionsManager.hasLocationPermission()) {
            return null;
        }

        // The thread must be running before its looper backs the handlers used below and the
        // client's callbacks.
        startThread();

        // Remove any pending removal tasks for existing client (if that exists)
        Handler handler = new Handler(handlerThread.getLooper());
        // Cancels a teardown queued earlier, so it cannot disconnect and drop the client built
        // here.
        removalPending.set(false);
        handler.removeCallbacks(removeUpdatesRunnable);

        // The client reports connection events to this store and delivers them on the handler
        // thread's looper.
        ret = clientBuilder.addConnectionCallbacks(this)
                           .addOnConnectionFailedListener(this)
                           .addApi(LocationServices.API)
                           .setHandler(new Handler(handlerThread.getLooper()))
                           .build();

        return ret;
    }

    // region LocationDataStoreInterface
    @Override
    synchronized public final void addListener(@NonNull LocationDataStoreListener listener) {
        // Cancels any pending teardown first, so a listener added within five seconds of the last
        // removal keeps the existing client and thread.
        removalPending.set(false);
        // The thread may be stopped or not yet started, in which case there is nothing to cancel.
        if (handlerThread != null && handlerThread.getLooper() != null) {
            Handler handler = new Handler(handlerThread.getLooper());
            handler.removeCallbacks(removeUpdatesRunnable);
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // A recent cached location is pushed at once and no connection is attempted; otherwise the
        // client is built if needed and connected.
        if (LocationUtils.isRecent(lastLocation)) {
            notifyListeners();
            return;
        }

        if (client == null) {
            client = buildClient();
            // Still null means no context or no permission: the listener stays registered, but
            // nothing is requested.
            if (client == null) {
                return;
            }
        }

        connectClient(client);
    }

    @Override
    synchronized public final void removeListener(@NonNull LocationDataStoreListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            // getAndSet returns the old flag, so while a teardown is already pending no second one
            // is posted; the posted one runs after 5000 ms.
            boolean alreadyPending = removalPending.getAndSet(true);
            if (handlerThread != null && handlerThread.getLooper() != null && !alreadyPending) {
                Handler handler = new Handler(handlerThread.getLooper());
                handler.postDelayed(removeUpdatesRunnable, 5000);
            }
        }
    }

    @Override
    public final boolean isUpdating() {
        // Reports the flag from the last settings result, not whether updates are registered.
        return locationSettings.locationEnabled.get();
    }

    @Expose
    @Override
    public TimeFixedLocation getLocation() {
        // Does not query the API; returns whatever onLocationUpdate last cached, which may be
        // null.
        return lastLocation;
    }

    // endregion

    // region ConnectionCallbacks
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs on the handler thread after connect succeeds; the device location state is stored
        // as balance-power before the settings check runs.
        locationSettings.setBalancePowerEnabled(deviceSettings.isLocationEnabled());
        checkLocationSettings();
    }

    /**
     * Failures and suspensions are ignored and the client is kept; connectClient calls connect
     * again on the next addListener that finds no recent location.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
    // endregion

    // region LocationListener
    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }

        // Each live location is cached, saved and sent to listeners, with no recency check.
        TimeFixedLocation freshLocation = new TimeFixedLocation(location);
        onLocationUpdate(freshLocation);
    }
    // endregion

    private static final class InstanceHolder {
        /**
         * Reads RaltaTiaNdcSdk.appContext on first access; a null context there makes buildClient
         * return null.
         */
        private static final GoogleApiLocationDataStore instance =
            GoogleApiLocationDataStore.create(RaltaTiaNdcSdk.appContext,
                    PreferenceManager.getInstance(),
                    ConfigManager.getInstance().config,
                    new GoogleApiClient.Builder(RaltaTiaNdcSdk.appContext),
                    new LocationDeviceSettings(RaltaTiaNdcSdk.appContext),
                    PermissionsManager.getInstance(),
                    LocationServices.FusedLocationApi,
                    LocationServices.SettingsApi);
    }

}

/*
 * Builds the location and navigation graph: a LocationManager system service, a high-accuracy
 * Mapbox LocationEngine, a GoogleApiClient with the location API, a PlacesFetcher, a route
 * controller and one LocationUpdater fed by all of them. Two fields keep state across provider
 * calls. The first is routeController, which provideMapsService swaps as the chosen navigation app
 * changes. The second is locationUpdater, which is built once and read by the connection callbacks
 * only when a callback fires. The client needs the callbacks and the updater needs the client, so
 * the callbacks exist before the updater does.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.GasPriceManager;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.lookup.SpeedLimitManager;
import com.allefen.automate.maps.places.PlacesFetcher;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.maps.routing.MapboxRouter;
import com.allefen.automate.maps.routing.NavigationTracker;
import com.allefen.automate.music.SpeedVolumeController;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.service.TripTracker;
import com.allefen.automate.voice.TtsSpeaker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEnginePriority;
import com.mapbox.android.core.location.LocationEngineProvider;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import timber.log.Timber;

@Module(includes = { AppModule.class, VoiceModule.class })
public class LocationModule {

    // Null until provideLocationService runs; onConnected reads it at callback time rather than
    // capturing it.
    private LocationUpdater locationUpdater;
    // Last controller handed out. It is null before the first provideMapsService call, and then
    // both instanceof tests fail, so one branch always builds a controller.
    private BaseRouteController routeController;

    @Provides
    @Singleton
    LocationManager provideLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Provides @Singleton
    PlacesListener providePlacesListener(BaseRouteController p, LocationTracker l, ContactManager r, GasPriceManager f) {
        return new PlacesFetcher(p, l, r, f);
    }

    // Unscoped, so each request reruns the package check and may return a different object than
    // the last one. Example: the nav app package equals this app's and the field holds a
    // NavigationTracker, so a new MapboxRouter replaces it; a second call with the same package
    // returns that same MapboxRouter.
    @Provides
    BaseRouteController provideMapsService(Context context, TtsSpeaker s, LocationTracker l, LocationEngine e, ApiConstants c) {
        // Keeps the current controller unless the selected navigation app switched between this app and an external one
        String pkg = MapUtils.getNavAppPackage();
        if (context.getPackageName().equals(pkg) && !(routeController instanceof MapboxRouter)) {
            routeController = new MapboxRouter(context, s, l, e);

        } else if (!context.getPackageName().equals(pkg) && !(routeController instanceof NavigationTracker)) {
            routeController = new NavigationTracker(context, s, l);
        }

        return routeController;
    }

    @Provides @Singleton
    LocationUpdater provideLocationService(Context context, LocationManager locationManager, GoogleApiClient client, TripTracker tripTracker, BaseRouteController routeController, SpeedLimitManager speedLimitManager, LocationTracker locationTracker, PlacesListener placesListener, LocationEngine locationEngine, SpeedVolumeController speedVolumeController) {
        // Kept in a field so the connection callbacks can reach it
        if(locationUpdater == null) {
            // Created on the first call only; later calls on this module instance return it
            // unchanged, whatever arguments they get.
            locationUpdater = new LocationUpdater(context, locationManager, client, tripTracker, routeController, speedLimitManager, locationTracker, placesListener, locationEngine, speedVolumeController);
        }
        return locationUpdater;
    }

    @Provides @Singleton
    GoogleApiClient.ConnectionCallbacks provideConnectionCallbacks() {
        return new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // A connection reported before the updater exists is skipped by this check.
                if (locationUpdater != null) {
                    locationUpdater.refreshLocationUpdates(true);
                    Timber.d("Google API - Location updates enabled");
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                Timber.d("Google API - Connected");
            }
        };
    }

    @Provides @Singleton
    GoogleApiClient provideGoogleApiClient(Context context, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // The client is only built here, and this module never calls connect on it; failures go to
        // the shared logging listener.
        return new GoogleApiClient.Builder(context)
                .addOnConnectionFailedListener(failedListener)
                .addConnectionCallbacks(callbacks)
                .addApi(LocationServices.API)
                .build();
    }

    @Provides @Singleton
    GoogleApiClient.OnConnectionFailedListener provideConnectionFailedListener() {
        // One stateless instance serves every request, and it forwards each failure to
        // logConnectionFailure.
        return LoggingConnectionFailedListener.instance;
    }

    @Provides @Singleton
    LocationEngine provideLocationEngine(Context context) {
        // Settings are applied before returning, so every consumer of this singleton engine shares
        // the same priority and intervals.
        LocationEngine locationEngine = new LocationEngineProvider(context).obtainBestLocationEngineAvailable();
        locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
        locationEngine.setInterval(0);
        locationEngine.setFastestInterval(1000);
        return locationEngine;
    }

    // Static and package-private so LoggingConnectionFailedListener can log without holding a
    // module instance.
    static final void logConnectionFailure(ConnectionResult connectionResult) {
        Timber.d( "Google API - Connection failed: %s", connectionResult.getErrorMessage());
    }
}

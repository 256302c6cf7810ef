package com.allefen.automate.di;

import android.content.Context;
import android.location.LocationManager;

import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.lookup.SpeedLimitManager;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.music.SpeedVolumeController;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.service.TripTracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mapbox.android.core.location.LocationEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls LocationModule.provideLocationService again. Only the module's own field keeps
 * the updater from being rebuilt.
 */
public final class LocationServiceFactory implements Factory<LocationUpdater> {
  private final LocationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<GoogleApiClient> googleApiClientProvider;

  private final Provider<TripTracker> dataServiceProvider;

  private final Provider<BaseRouteController> mapsServiceProvider;

  private final Provider<SpeedLimitManager> mapsDisplayProvider;

  private final Provider<LocationTracker> mapsRepositoryProvider;

  private final Provider<PlacesListener> mapsTrackerProvider;

  private final Provider<LocationEngine> locationEngineProvider;

  private final Provider<SpeedVolumeController> musicProvider;

  /**
   * Providers are stored unresolved, and nothing is built until get() is called.
   */
  public LocationServiceFactory(LocationModule module, Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<TripTracker> dataServiceProvider,
      Provider<BaseRouteController> mapsServiceProvider,
      Provider<SpeedLimitManager> mapsDisplayProvider,
      Provider<LocationTracker> mapsRepositoryProvider,
      Provider<PlacesListener> mapsTrackerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<SpeedVolumeController> musicProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.googleApiClientProvider = googleApiClientProvider;
    this.dataServiceProvider = dataServiceProvider;
    this.mapsServiceProvider = mapsServiceProvider;
    this.mapsDisplayProvider = mapsDisplayProvider;
    this.mapsRepositoryProvider = mapsRepositoryProvider;
    this.mapsTrackerProvider = mapsTrackerProvider;
    this.locationEngineProvider = locationEngineProvider;
    this.musicProvider = musicProvider;
  }

  public LocationUpdater provide() {
    return provideLocationServiceFromProviders(module, contextProvider, locationManagerProvider, googleApiClientProvider, dataServiceProvider, mapsServiceProvider, mapsDisplayProvider, mapsRepositoryProvider, mapsTrackerProvider, locationEngineProvider, musicProvider);
  }

  @Override
  public LocationUpdater get() {
    return provide();
  }

  /**
   * Takes already-resolved arguments and passes them to the module in the same order as the module
   * method's parameters.
   */
  public static LocationUpdater provideLocationService(LocationModule module, Context context,
      LocationManager locationManager, GoogleApiClient client, TripTracker dataService,
      BaseRouteController routeController, SpeedLimitManager mapsDisplay,
      LocationTracker mapsRepository, PlacesListener mapsTracker, LocationEngine locationEngine,
      SpeedVolumeController music) {
    // The module builds the updater whenever its field is empty, so it does not return null and
    // this check passes on that path.
    return Preconditions.checkNotNull(module.provideLocationService(context, locationManager, client, dataService, routeController, mapsDisplay, mapsRepository, mapsTracker, locationEngine, music), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static LocationServiceFactory create(LocationModule module,
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<TripTracker> dataServiceProvider,
      Provider<BaseRouteController> mapsServiceProvider,
      Provider<SpeedLimitManager> mapsDisplayProvider,
      Provider<LocationTracker> mapsRepositoryProvider,
      Provider<PlacesListener> mapsTrackerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<SpeedVolumeController> musicProvider) {
    return new LocationServiceFactory(module, contextProvider, locationManagerProvider, googleApiClientProvider, dataServiceProvider, mapsServiceProvider, mapsDisplayProvider, mapsRepositoryProvider, mapsTrackerProvider, locationEngineProvider, musicProvider);
  }

  public static LocationUpdater provideLocationServiceFromProviders(LocationModule module,
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<TripTracker> dataServiceProvider,
      Provider<BaseRouteController> mapsServiceProvider,
      Provider<SpeedLimitManager> mapsDisplayProvider,
      Provider<LocationTracker> mapsRepositoryProvider,
      Provider<PlacesListener> mapsTrackerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<SpeedVolumeController> musicProvider) {
    // Every provider is resolved before the module is called, even when the module will return its
    // cached updater. That still runs provideMapsService, which can replace the module's route
    // controller while the cached updater keeps the one it was built with.
    return provideLocationService(module, contextProvider.get(), locationManagerProvider.get(), googleApiClientProvider.get(), dataServiceProvider.get(), mapsServiceProvider.get(), mapsDisplayProvider.get(), mapsRepositoryProvider.get(), mapsTrackerProvider.get(), locationEngineProvider.get(), musicProvider.get());
  }
}

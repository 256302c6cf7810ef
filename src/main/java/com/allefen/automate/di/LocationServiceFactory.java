/*
 * Dagger-style factory that produces the LocationUpdater. get delegates to provide, which calls
 * get on each of ten dependency providers and hands the results to the module's
 * provideLocationService, then checks its return value for null. The static create and
 * provideLocationService methods build the factory or call the module directly without providers.
 * Because the module caches the updater, the first successful get fixes the instance that every
 * later get returns.
 */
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

public final class LocationServiceFactory implements Factory<LocationUpdater> {
  /**
   * The same module instance on every call, so its locationUpdater and routeController fields
   * carry over between calls.
   */
  private final LocationModule module;

  /**
   * One provider per parameter of provideLocationService, in the same order.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<GoogleApiClient> googleApiClientProvider;

  private final Provider<TripTracker> tripTrackerProvider;

  private final Provider<BaseRouteController> routeControllerProvider;

  private final Provider<SpeedLimitManager> speedLimitManagerProvider;

  private final Provider<LocationTracker> locationTrackerProvider;

  private final Provider<PlacesListener> placesListenerProvider;

  private final Provider<LocationEngine> locationEngineProvider;

  private final Provider<SpeedVolumeController> speedVolumeControllerProvider;

  public LocationServiceFactory(LocationModule module, Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<TripTracker> tripTrackerProvider,
      Provider<BaseRouteController> routeControllerProvider,
      Provider<SpeedLimitManager> speedLimitManagerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<PlacesListener> placesListenerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<SpeedVolumeController> speedVolumeControllerProvider) {
    // Providers are only stored; none is called until get, so building the factory resolves
    // nothing.
    this.module = module;
    this.contextProvider = contextProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.googleApiClientProvider = googleApiClientProvider;
    this.tripTrackerProvider = tripTrackerProvider;
    this.routeControllerProvider = routeControllerProvider;
    this.speedLimitManagerProvider = speedLimitManagerProvider;
    this.locationTrackerProvider = locationTrackerProvider;
    this.placesListenerProvider = placesListenerProvider;
    this.locationEngineProvider = locationEngineProvider;
    this.speedVolumeControllerProvider = speedVolumeControllerProvider;
  }

  public LocationUpdater provide() {
    // Each call resolves all providers again before the module decides whether to reuse its cached
    // updater.
    return provideLocationServiceFromProviders(module, contextProvider, locationManagerProvider, googleApiClientProvider, tripTrackerProvider, routeControllerProvider, speedLimitManagerProvider, locationTrackerProvider, placesListenerProvider, locationEngineProvider, speedVolumeControllerProvider);
  }

  @Override
  public LocationUpdater get() {
    // Implements Provider.get; it adds nothing beyond provide.
    return provide();
  }

  public static LocationUpdater provideLocationService(LocationModule module, Context context,
      LocationManager locationManager, GoogleApiClient client, TripTracker tripTracker,
      BaseRouteController routeController, SpeedLimitManager speedLimitManager,
      LocationTracker locationTracker, PlacesListener placesListener, LocationEngine locationEngine,
      SpeedVolumeController speedVolumeController) {
    // With the shown module this check always passes, since provideLocationService constructs an
    // updater whenever its field is null. The message states the rule Dagger enforces for
    // non-@Nullable provides methods.
    return Preconditions.checkNotNull(module.provideLocationService(context, locationManager, client, tripTracker, routeController, speedLimitManager, locationTracker, placesListener, locationEngine, speedVolumeController), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocationServiceFactory create(LocationModule module,
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<TripTracker> tripTrackerProvider,
      Provider<BaseRouteController> routeControllerProvider,
      Provider<SpeedLimitManager> speedLimitManagerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<PlacesListener> placesListenerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<SpeedVolumeController> speedVolumeControllerProvider) {
    // Equivalent to the constructor, taking the same module and providers in the same order.
    return new LocationServiceFactory(module, contextProvider, locationManagerProvider, googleApiClientProvider, tripTrackerProvider, routeControllerProvider, speedLimitManagerProvider, locationTrackerProvider, placesListenerProvider, locationEngineProvider, speedVolumeControllerProvider);
  }

  public static LocationUpdater provideLocationServiceFromProviders(LocationModule module,
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<TripTracker> tripTrackerProvider,
      Provider<BaseRouteController> routeControllerProvider,
      Provider<SpeedLimitManager> speedLimitManagerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<PlacesListener> placesListenerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<SpeedVolumeController> speedVolumeControllerProvider) {
    // Providers are called in argument order, context first and speedVolumeController last.
    // Unscoped ones build fresh objects on every call, even when the module then returns its
    // cached updater. For example, if routeControllerProvider is backed by provideMapsService, a
    // second get reruns it and may swap the module's controller, while the updater returned is
    // still the one built on the first call.
    return provideLocationService(module, contextProvider.get(), locationManagerProvider.get(), googleApiClientProvider.get(), tripTrackerProvider.get(), routeControllerProvider.get(), speedLimitManagerProvider.get(), locationTrackerProvider.get(), placesListenerProvider.get(), locationEngineProvider.get(), speedVolumeControllerProvider.get());
  }
}

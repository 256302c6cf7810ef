/*
 * Sets seven dependencies on a MapsFragment, each fetched from its provider. The theme manager and
 * the LocationUpdater go through the base fragment's injector; the rest are written straight into
 * the fragment's fields. Every injection asks each provider again, so whether fragments share
 * instances depends on the providers.
 */
package com.allefen.automate.maps;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;
import com.mapbox.android.core.location.LocationEngine;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapsFragmentMembersInjector implements MembersInjector<MapsFragment> {
    private Provider<BaseRouteController> routeControllerProvider;

    private Provider<PlacesListener> placeSearchProvider;

    /**
     * Supplies the LocationUpdater passed to the base injector's setService.
     */
    private Provider<LocationUpdater> geofenceServiceProvider;

    /**
     * Its tracker ends up in the fragment's roadInfo field.
     */
    private Provider<LocationTracker> locationTrackerProvider;

    private Provider<ThemeManager> themeManagerProvider;

    private Provider<SavedPlacesStore> placeRepositoryProvider;

    private Provider<LocationEngine> locationEngineProvider;

    public MapsFragmentMembersInjector(Provider<BaseRouteController> routeControllerProvider,
            Provider<PlacesListener> placeSearchProvider, Provider<LocationUpdater> geofenceServiceProvider,
            Provider<LocationTracker> locationTrackerProvider, Provider<ThemeManager> themeManagerProvider,
            Provider<SavedPlacesStore> placeRepositoryProvider, Provider<LocationEngine> locationEngineProvider) {
        this.routeControllerProvider = routeControllerProvider;
        this.placeSearchProvider = placeSearchProvider;
        this.geofenceServiceProvider = geofenceServiceProvider;
        this.locationTrackerProvider = locationTrackerProvider;
        this.themeManagerProvider = themeManagerProvider;
        this.placeRepositoryProvider = placeRepositoryProvider;
        this.locationEngineProvider = locationEngineProvider;
    }

    @Override
    public void injectMembers(MapsFragment instance) {
        injectFragment(instance);
    }

    /**
     * Injects dependencies into the {@link MapsFragment}.
     *
     */
    public void injectFragment(MapsFragment instance) {
        // Base-class members are set first, then the fragment's own fields, each from a fresh
        // provider call.
        AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
        AutoMateFragment_MembersInjector.setService(instance, geofenceServiceProvider.get());
        injectRouteController(instance, routeControllerProvider.get());
        injectPlaceSearch(instance, placeSearchProvider.get());
        injectLocationTracker(instance, locationTrackerProvider.get());
        injectPlaceRepository(instance, placeRepositoryProvider.get());
        injectLocationEngine(instance, locationEngineProvider.get());
    }

    /**
     * The static setters let single fields be set without an injector instance.
     */
    public static void injectRouteController(MapsFragment instance, BaseRouteController routeController) {
        instance.routeController = routeController;
    }

    public static void injectPlaceSearch(MapsFragment instance, PlacesListener placeSearch) {
        instance.placeSearch = placeSearch;
    }

    public static void injectLocationTracker(MapsFragment instance, LocationTracker tracker) {
        instance.roadInfo = tracker;
    }

    public static void injectPlaceRepository(MapsFragment instance, SavedPlacesStore placeRepository) {
        instance.placeRepository = placeRepository;
    }

    public static void injectLocationEngine(MapsFragment mapsFragment, LocationEngine locationEngine) {
        mapsFragment.locationEngine = locationEngine;
    }
}

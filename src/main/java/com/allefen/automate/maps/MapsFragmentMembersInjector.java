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

/**
 * Fills MapsFragment's injectable fields from providers. The static setters write one field each
 * and can be used without providers.
 */
public final class MapsFragmentMembersInjector implements MembersInjector<MapsFragment> {
    /**
     * Field names do not match the provided types. This provider feeds routeController,
     * mapsPresenterProvider feeds placeSearch, and mapsListenerProvider feeds placeRepository.
     */
    private Provider<BaseRouteController> mapsModelProvider;

    private Provider<PlacesListener> mapsPresenterProvider;

    private Provider<LocationUpdater> geofenceServiceProvider;

    private Provider<LocationTracker> locationTrackerProvider;

    private Provider<ThemeManager> themeManagerProvider;

    private Provider<SavedPlacesStore> mapsListenerProvider;

    private Provider<LocationEngine> locationEngineProvider;

    public MapsFragmentMembersInjector(Provider<BaseRouteController> mapsModelProvider,
            Provider<PlacesListener> mapsPresenterProvider, Provider<LocationUpdater> geofenceServiceProvider,
            Provider<LocationTracker> locationTrackerProvider, Provider<ThemeManager> themeManagerProvider,
            Provider<SavedPlacesStore> mapsListenerProvider, Provider<LocationEngine> locationEngineProvider) {
        this.mapsModelProvider = mapsModelProvider;
        this.mapsPresenterProvider = mapsPresenterProvider;
        this.geofenceServiceProvider = geofenceServiceProvider;
        this.locationTrackerProvider = locationTrackerProvider;
        this.themeManagerProvider = themeManagerProvider;
        this.mapsListenerProvider = mapsListenerProvider;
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
        // Fields declared on the base fragment are set through its own injector before the
        // MapsFragment fields.
        AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
        AutoMateFragment_MembersInjector.setService(instance, geofenceServiceProvider.get());
        injectRouteController(instance, mapsModelProvider.get());
        injectPresenter(instance, mapsPresenterProvider.get());
        injectLocationTracker(instance, locationTrackerProvider.get());
        injectCallback(instance, mapsListenerProvider.get());
        injectLocationEngine(instance, locationEngineProvider.get());
    }

    /**
     * These setters assign fields directly, so those fields must not be private.
     */
    public static void injectRouteController(MapsFragment instance, BaseRouteController routeController) {
        instance.routeController = routeController;
    }

    public static void injectPresenter(MapsFragment instance, PlacesListener presenter) {
        instance.placeSearch = presenter;
    }

    public static void injectLocationTracker(MapsFragment instance, LocationTracker tracker) {
        instance.roadInfo = tracker;
    }

    public static void injectCallback(MapsFragment instance, SavedPlacesStore presenter) {
        instance.placeRepository = presenter;
    }

    public static void injectLocationEngine(MapsFragment mapsFragment, LocationEngine locationEngine) {
        mapsFragment.locationEngine = locationEngine;
    }
}

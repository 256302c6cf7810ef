/*
 * Fills the dependencies of a MapsPlaceDetailsFragment from four providers. inject takes a value
 * from each provider when it runs and sets the theme manager and service through
 * AutoMateFragment_MembersInjector. It then assigns the route controller to the fragment's
 * presenter field and the saved places store to its favourites field.
 */
package com.allefen.automate.maps.bottomsheet;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * MembersInjector for MapsPlaceDetailsFragment.
 */
public final class MapsPlaceDetailsFragmentInjector implements MembersInjector {
  private Provider<ThemeManager> themeManager;

  private Provider<LocationUpdater> service;

  private Provider<BaseRouteController> routeController;

  private Provider<SavedPlacesStore> placeProvider;

  public MapsPlaceDetailsFragmentInjector(Provider<ThemeManager> themeManager,
      Provider<LocationUpdater> service, Provider<BaseRouteController> routeController,
      Provider<SavedPlacesStore> placeProvider) {
    this.themeManager = themeManager;
    this.service = service;
    this.routeController = routeController;
    this.placeProvider = placeProvider;
  }

  @Override
  public void injectMembers(Object target) {
    // The cast means the target must be a MapsPlaceDetailsFragment; any other object throws
    // ClassCastException.
    inject((MapsPlaceDetailsFragment) target);
  }

  public static void injectPlace(MapsPlaceDetailsFragment instance, SavedPlacesStore favourites) {
    // Despite the injectPlace name, the store is written to the field named favourites.
    instance.favourites = favourites;
  }

  public static void injectRouteController(MapsPlaceDetailsFragment instance,
      BaseRouteController routeController) {
    // The route controller lands in the field named presenter.
    instance.presenter = routeController;
  }

  /**
   * Each provider's get is called once per injection, so the binding's scope decides whether
   * separate fragments share an instance.
   */
  public void inject(MapsPlaceDetailsFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(instance, themeManager.get());
    AutoMateFragment_MembersInjector.setService(instance, service.get());
    injectRouteController(instance, routeController.get());
    injectPlace(instance, placeProvider.get());
  }
}

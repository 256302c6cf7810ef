/*
 * Fills the dependencies of a MapsSearchFragment from five providers. injectMembers casts the
 * target and calls inject, which sets the theme manager and service through
 * AutoMateFragment_MembersInjector. It then assigns the saved places store, the location tracker
 * and the places listener through the static helpers. Provider names differ from field names:
 * place feeds searchRepository, searchHelper feeds locationTracker, and searchResults feeds
 * placesService.
 */
package com.allefen.automate.maps.bottomsheet;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * MembersInjector for MapsSearchFragment.
 */
public final class MapsSearchFragmentInjector implements MembersInjector {
  private Provider<ThemeManager> themeManager;

  private Provider<LocationUpdater> service;

  private Provider<SavedPlacesStore> place;

  private Provider<LocationTracker> searchHelper;

  /**
   * Supplies the PlacesListener that injectSearchResults assigns to placesService.
   */
  private Provider<PlacesListener> searchResults;

  public MapsSearchFragmentInjector(Provider<ThemeManager> themeManager,
      Provider<LocationUpdater> service, Provider<SavedPlacesStore> place,
      Provider<LocationTracker> searchHelper, Provider<PlacesListener> searchResults) {
    this.themeManager = themeManager;
    this.service = service;
    this.place = place;
    this.searchHelper = searchHelper;
    this.searchResults = searchResults;
  }

  @Override
  public void injectMembers(Object target) {
    // A target that is not a MapsSearchFragment fails this cast with ClassCastException.
    inject((MapsSearchFragment) target);
  }

  /**
   * Despite the injectPlace name, the store is written to searchRepository.
   */
  public static void injectPlace(MapsSearchFragment instance, SavedPlacesStore searchRepository) {
    instance.searchRepository = searchRepository;
  }

  public static void injectSearchResults(MapsSearchFragment instance,
      PlacesListener placesService) {
    instance.placesService = placesService;
  }

  /**
   * searchHelper supplies the LocationTracker stored as locationTracker.
   */
  public static void injectSearchHelper(MapsSearchFragment instance, LocationTracker locationTracker) {
    instance.locationTracker = locationTracker;
  }

  /**
   * Every call to inject invokes get once on each of the five providers.
   */
  public void inject(MapsSearchFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(instance, themeManager.get());
    AutoMateFragment_MembersInjector.setService(instance, service.get());
    injectPlace(instance, place.get());
    injectSearchHelper(instance, searchHelper.get());
    injectSearchResults(instance, searchResults.get());
  }
}

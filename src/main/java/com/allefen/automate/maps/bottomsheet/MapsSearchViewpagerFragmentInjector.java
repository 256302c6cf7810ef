/*
 * Fills the dependencies of a MapsSearchViewpagerFragment, the page type created by
 * MapsPagerAdapter, from four providers. inject sets the theme manager and service through
 * AutoMateFragment_MembersInjector. It then stores the saved places store in placeStore and the
 * location tracker in mapsHost.
 */
package com.allefen.automate.maps.bottomsheet;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * MembersInjector for MapsSearchViewpagerFragment.
 */
public final class MapsSearchViewpagerFragmentInjector implements MembersInjector {
  private Provider<ThemeManager> themeManager;

  private Provider<LocationUpdater> service;

  private Provider<SavedPlacesStore> place;

  private Provider<LocationTracker> searchHelper;

  public MapsSearchViewpagerFragmentInjector(Provider<ThemeManager> themeManager,
      Provider<LocationUpdater> service, Provider<SavedPlacesStore> place,
      Provider<LocationTracker> searchHelper) {
    this.themeManager = themeManager;
    this.service = service;
    this.place = place;
    this.searchHelper = searchHelper;
  }

  @Override
  public void injectMembers(Object target) {
    // A target of any other type fails this cast with ClassCastException.
    inject((MapsSearchViewpagerFragment) target);
  }

  public static void injectPlace(MapsSearchViewpagerFragment instance,
      SavedPlacesStore placeStore) {
    instance.placeStore = placeStore;
  }

  /**
   * The LocationTracker from the searchHelper provider is stored under the field name mapsHost.
   */
  public static void injectSearchHelper(MapsSearchViewpagerFragment instance,
      LocationTracker mapsHost) {
    instance.mapsHost = mapsHost;
  }

  public void inject(MapsSearchViewpagerFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(instance, themeManager.get());
    AutoMateFragment_MembersInjector.setService(instance, service.get());
    injectPlace(instance, place.get());
    injectSearchHelper(instance, searchHelper.get());
  }
}

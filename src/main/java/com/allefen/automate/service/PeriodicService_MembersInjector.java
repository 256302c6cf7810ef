package com.allefen.automate.service;

import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.shortcuts.ShortcutsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeriodicService_MembersInjector implements MembersInjector<PeriodicService> {
  private Provider<WeatherUpdater> homeManagerProvider;
  private Provider<LocationUpdater> locationUpdaterProvider;
  private Provider<ShortcutsManager> shortcutManagerProvider;

  public PeriodicService_MembersInjector(Provider<WeatherUpdater> homeManagerProvider,
      Provider<LocationUpdater> locationUpdaterProvider,
      Provider<ShortcutsManager> shortcutManagerProvider) {
    this.homeManagerProvider = homeManagerProvider;
    this.locationUpdaterProvider = locationUpdaterProvider;
    this.shortcutManagerProvider = shortcutManagerProvider;
  }

  /**
   * Static setters write the fields directly, so homeManager, locationUpdater and shortcutManager
   * in PeriodicService must not become private.
   */
  public static void injectHomeManager(PeriodicService instance, WeatherUpdater homeManager) {
    instance.homeManager = homeManager;
  }

  public static void injectLocationUpdater(PeriodicService instance, LocationUpdater locationUpdater) {
    instance.locationUpdater = locationUpdater;
  }

  public static void injectShortcutManager(PeriodicService instance, ShortcutsManager shortcutManager) {
    instance.shortcutManager = shortcutManager;
  }

  @Override
  public void injectMembers(PeriodicService instance) {
    // All three fields are set from their providers before the service uses them in onCreate.
    injectHomeManager(instance, homeManagerProvider.get());
    injectLocationUpdater(instance, locationUpdaterProvider.get());
    injectShortcutManager(instance, shortcutManagerProvider.get());
  }
}

/*
 * Fills PeriodicService's weatherUpdater, locationUpdater and shortcutManager fields from three
 * providers. Each injectMembers call takes one value from each provider, in that order, and hands
 * it to the matching static setter. The injector keeps no state beyond the providers, so one
 * instance can inject any number of services.
 */
package com.allefen.automate.service;

import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.shortcuts.ShortcutsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeriodicService_MembersInjector implements MembersInjector<PeriodicService> {
  private Provider<WeatherUpdater> weatherUpdaterProvider;
  private Provider<LocationUpdater> locationUpdaterProvider;
  private Provider<ShortcutsManager> shortcutManagerProvider;

  /**
   * Only stores the providers; none is called until injectMembers runs.
   */
  public PeriodicService_MembersInjector(Provider<WeatherUpdater> weatherUpdaterProvider,
      Provider<LocationUpdater> locationUpdaterProvider,
      Provider<ShortcutsManager> shortcutManagerProvider) {
    this.weatherUpdaterProvider = weatherUpdaterProvider;
    this.locationUpdaterProvider = locationUpdaterProvider;
    this.shortcutManagerProvider = shortcutManagerProvider;
  }

  /**
   * Static setters write the fields directly, so weatherUpdater, locationUpdater and shortcutManager
   * in PeriodicService must not become private.
   */
  public static void injectWeatherUpdater(PeriodicService instance, WeatherUpdater weatherUpdater) {
    instance.weatherUpdater = weatherUpdater;
  }

  public static void injectLocationUpdater(PeriodicService instance, LocationUpdater locationUpdater) {
    instance.locationUpdater = locationUpdater;
  }

  public static void injectShortcutManager(PeriodicService instance, ShortcutsManager shortcutManager) {
    instance.shortcutManager = shortcutManager;
  }

  @Override
  public void injectMembers(PeriodicService instance) {
    // Values are fetched at injection time, so each new service gets whatever the providers return
    // then. Whether that is a shared instance depends on the providers' binding, not on this
    // class.
    injectWeatherUpdater(instance, weatherUpdaterProvider.get());
    injectLocationUpdater(instance, locationUpdaterProvider.get());
    injectShortcutManager(instance, shortcutManagerProvider.get());
  }
}

package com.allefen.automate.dashboard;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the base fragment's theme manager and service, then mapsManager. Injection has to happen
 * before onCreateView, where the default sensor source reads mapsManager.
 */
public final class DashboardFragment_MembersInjector
    implements MembersInjector {
  private Provider<ThemeManager> themeManagerProvider;

  private Provider<LocationUpdater> connectionServiceProvider;

  private Provider<LocationTracker> dataSourceProvider;

  public DashboardFragment_MembersInjector(
      Provider<ThemeManager> themeManagerProvider,
      Provider<LocationUpdater> connectionServiceProvider,
      Provider<LocationTracker> dataSourceProvider) {
    this.themeManagerProvider = themeManagerProvider;
    this.connectionServiceProvider = connectionServiceProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFragment((DashboardFragment) instance);
  }

  public void injectFragment(DashboardFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
    AutoMateFragment_MembersInjector.setService(instance, connectionServiceProvider.get());
    injectDataSource(instance, dataSourceProvider.get());
  }

  public static void injectDataSource(DashboardFragment instance, LocationTracker dataSource) {
    instance.mapsManager = dataSource;
  }
}

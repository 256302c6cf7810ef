/*
 * Dagger members injector for DashboardFragment. It holds one provider per dependency and calls
 * get() on each of them every time it injects a fragment. injectMembers only casts, so an object
 * of any other type throws ClassCastException.
 */
package com.allefen.automate.dashboard;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the base fragment's theme manager and service, then locationTracker. Injection has to
 * happen before onCreateView, where the default sensor source reads locationTracker.
 */
public final class DashboardFragment_MembersInjector
    implements MembersInjector {
  private Provider<ThemeManager> themeManagerProvider;

  private Provider<LocationUpdater> serviceProvider;

  private Provider<LocationTracker> locationTrackerProvider;

  public DashboardFragment_MembersInjector(
      Provider<ThemeManager> themeManagerProvider,
      Provider<LocationUpdater> serviceProvider,
      Provider<LocationTracker> locationTrackerProvider) {
    this.themeManagerProvider = themeManagerProvider;
    this.serviceProvider = serviceProvider;
    this.locationTrackerProvider = locationTrackerProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFragment((DashboardFragment) instance);
  }

  /**
   * The two base-class fields go through the base injector's static setters, so they are filled
   * the same way as for other fragments, and locationTracker is set last.
   */
  public void injectFragment(DashboardFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
    AutoMateFragment_MembersInjector.setService(instance, serviceProvider.get());
    injectLocationTracker(instance, locationTrackerProvider.get());
  }

  /**
   * Static, so a value can be written without a provider; it assigns the package-visible field
   * directly.
   */
  public static void injectLocationTracker(DashboardFragment instance, LocationTracker locationTracker) {
    instance.locationTracker = locationTracker;
  }
}

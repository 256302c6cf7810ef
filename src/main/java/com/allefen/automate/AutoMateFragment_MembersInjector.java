/*
 * Injects an AutoMateFragment's theme manager and location updater: injectMembers takes one value
 * from each stored provider per call and writes it through the static setters. The setters assign
 * the package-visible fields directly, so one field can also be set without a provider.
 */
package com.allefen.automate;

import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoMateFragment_MembersInjector implements MembersInjector<AutoMateFragment> {
  private Provider<ThemeManager> themeManagerProvider;

  private Provider<LocationUpdater> serviceProvider;

  public AutoMateFragment_MembersInjector(Provider<ThemeManager> themeManagerProvider,
      Provider<LocationUpdater> serviceProvider) {
    this.themeManagerProvider = themeManagerProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(AutoMateFragment instance) {
    setThemeManager(instance, themeManagerProvider.get());
    setService(instance, serviceProvider.get());
  }

  public static void setThemeManager(AutoMateFragment instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  public static void setService(AutoMateFragment instance, LocationUpdater service) {
    instance.service = service;
  }
}

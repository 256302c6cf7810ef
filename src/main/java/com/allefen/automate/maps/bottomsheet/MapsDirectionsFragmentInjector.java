/*
 * Fills the dependencies of a MapsDirectionsFragment from three providers. injectMembers casts the
 * target and delegates to inject. inject calls get on each provider when it runs, sets the theme
 * manager and service through AutoMateFragment_MembersInjector, and then stores the route
 * controller in the fragment's navigation field.
 */
package com.allefen.automate.maps.bottomsheet;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injector for MapsDirectionsFragment.
 */
public final class MapsDirectionsFragmentInjector implements MembersInjector {
  private Provider<ThemeManager> themeManager;

  private Provider<LocationUpdater> service;

  private Provider<BaseRouteController> routeController;

  public MapsDirectionsFragmentInjector(Provider<ThemeManager> themeManager,
      Provider<LocationUpdater> service, Provider<BaseRouteController> routeController) {
    this.themeManager = themeManager;
    this.service = service;
    this.routeController = routeController;
  }

  @Override
  public void injectMembers(Object target) {
    // A target of any other type makes this cast throw ClassCastException.
    inject((MapsDirectionsFragment) target);
  }

  /**
   * Static, so a controller can be assigned without an injector instance; it writes to the field
   * named navigation.
   */
  public static void injectRouteController(MapsDirectionsFragment instance,
      BaseRouteController routeController) {
    instance.navigation = routeController;
  }

  public void inject(MapsDirectionsFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(instance, themeManager.get());
    AutoMateFragment_MembersInjector.setService(instance, service.get());
    injectRouteController(instance, routeController.get());
  }
}

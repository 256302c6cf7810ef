package com.allefen.automate.di;

import com.allefen.automate.maps.GasPriceManager;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.phone.ContactManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a PlacesListener by calling the module's provideLocationTracker with four dependencies.
 * Each field yields the type in its declaration: presenterProvider a BaseRouteController,
 * navigatorProvider a LocationTracker, callMonitorProvider a ContactManager, and
 * routeCalculatorProvider a GasPriceManager.
 */
public final class NavigationControllerFactory implements Factory<PlacesListener> {
  private final LocationModule module;

  private final Provider<BaseRouteController> presenterProvider;

  private final Provider<LocationTracker> navigatorProvider;

  private final Provider<ContactManager> callMonitorProvider;

  private final Provider<GasPriceManager> routeCalculatorProvider;

  public NavigationControllerFactory(
      LocationModule module,
      Provider<BaseRouteController> presenterProvider,
      Provider<LocationTracker> navigatorProvider,
      Provider<ContactManager> callMonitorProvider,
      Provider<GasPriceManager> routeCalculatorProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
    this.navigatorProvider = navigatorProvider;
    this.callMonitorProvider = callMonitorProvider;
    this.routeCalculatorProvider = routeCalculatorProvider;
  }

  @Override
  public PlacesListener get() {
    return provideInstance(
        module,
        presenterProvider,
        navigatorProvider,
        callMonitorProvider,
        routeCalculatorProvider);
  }

  public static PlacesListener provideInstance(
      LocationModule module,
      Provider<BaseRouteController> presenterProvider,
      Provider<LocationTracker> navigatorProvider,
      Provider<ContactManager> callMonitorProvider,
      Provider<GasPriceManager> routeCalculatorProvider) {
    // All four providers are resolved in this order before the module runs, on every call. Nothing
    // is cached here.
    return proxyProvideNavigationController(
        module,
        presenterProvider.get(),
        navigatorProvider.get(),
        callMonitorProvider.get(),
        routeCalculatorProvider.get());
  }

  public static NavigationControllerFactory create(
      LocationModule module,
      Provider<BaseRouteController> presenterProvider,
      Provider<LocationTracker> navigatorProvider,
      Provider<ContactManager> callMonitorProvider,
      Provider<GasPriceManager> routeCalculatorProvider) {
    // Argument order matches the constructor. Because all four provider types differ, a swap does
    // not compile.
    return new NavigationControllerFactory(
        module, presenterProvider, navigatorProvider, callMonitorProvider, routeCalculatorProvider);
  }

  /** Proxies {@link LocationModule#provideLocationTracker(BaseRouteController, LocationTracker, ContactManager, GasPriceManager)}. */
  public static PlacesListener proxyProvideNavigationController(
      LocationModule instance,
      BaseRouteController presenter,
      LocationTracker navigator,
      ContactManager callMonitor,
      GasPriceManager routeCalculator) {
    // A null result from provideLocationTracker throws NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        instance.provideLocationTracker(presenter, navigator, callMonitor, routeCalculator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

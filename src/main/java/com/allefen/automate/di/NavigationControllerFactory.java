/*
 * Wires a BaseRouteController, a LocationTracker, a ContactManager and a GasPriceManager into
 * LocationModule.providePlacesListener. get forwards the stored providers to provideInstance,
 * which resolves them and passes the values to the proxy. The route controller type matches
 * MapsPresenterFactory's output, and the ContactManager type matches CallMonitorFactory's output.
 * Building a PlacesListener therefore also resolves the Context, speaker, engine and settings that
 * the route controller needs, unless that provider returns an already built instance.
 */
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
 * Produces a PlacesListener by calling the module's providePlacesListener with four dependencies.
 */
public final class NavigationControllerFactory implements Factory<PlacesListener> {
  private final LocationModule module;

  /**
   * Its value comes from provideMapsService, so resolving it can cascade into the voice, location
   * and settings providers.
   */
  private final Provider<BaseRouteController> routeControllerProvider;

  private final Provider<LocationTracker> locationTrackerProvider;

  /**
   * The ContactManager that PhoneModule.provideCallMonitor builds, passed third to
   * providePlacesListener.
   */
  private final Provider<ContactManager> contactManagerProvider;

  /**
   * Supplies the GasPriceManager passed last to providePlacesListener.
   */
  private final Provider<GasPriceManager> gasPriceManagerProvider;

  public NavigationControllerFactory(
      LocationModule module,
      Provider<BaseRouteController> routeControllerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<ContactManager> contactManagerProvider,
      Provider<GasPriceManager> gasPriceManagerProvider) {
    this.module = module;
    this.routeControllerProvider = routeControllerProvider;
    this.locationTrackerProvider = locationTrackerProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.gasPriceManagerProvider = gasPriceManagerProvider;
  }

  @Override
  public PlacesListener get() {
    return provideInstance(
        module,
        routeControllerProvider,
        locationTrackerProvider,
        contactManagerProvider,
        gasPriceManagerProvider);
  }

  public static PlacesListener provideInstance(
      LocationModule module,
      Provider<BaseRouteController> routeControllerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<ContactManager> contactManagerProvider,
      Provider<GasPriceManager> gasPriceManagerProvider) {
    // Values resolve in argument order: route controller, tracker, contact manager, then gas price
    // manager. A failure in an earlier provider means the later ones are never asked.
    return proxyProvidePlacesListener(
        module,
        routeControllerProvider.get(),
        locationTrackerProvider.get(),
        contactManagerProvider.get(),
        gasPriceManagerProvider.get());
  }

  public static NavigationControllerFactory create(
      LocationModule module,
      Provider<BaseRouteController> routeControllerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<ContactManager> contactManagerProvider,
      Provider<GasPriceManager> gasPriceManagerProvider) {
    // Stores the providers without resolving any of them.
    return new NavigationControllerFactory(
        module, routeControllerProvider, locationTrackerProvider, contactManagerProvider, gasPriceManagerProvider);
  }

  /** Proxies {@link LocationModule#providePlacesListener(BaseRouteController, LocationTracker, ContactManager, GasPriceManager)}. */
  public static PlacesListener proxyProvidePlacesListener(
      LocationModule instance,
      BaseRouteController routeController,
      LocationTracker locationTracker,
      ContactManager contactManager,
      GasPriceManager gasPriceManager) {
    // A null result from providePlacesListener throws NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        instance.providePlacesListener(routeController, locationTracker, contactManager, gasPriceManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

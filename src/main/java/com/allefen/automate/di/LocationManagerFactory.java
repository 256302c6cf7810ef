/*
 * Obtains an Android LocationManager by passing a Context from its provider to
 * LocationModule.provideLocationManager, and rejects a null result. get forwards the stored module
 * and provider to provideInstance, so each call resolves the Context again and calls the module
 * again.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationManagerFactory implements Factory<LocationManager> {
  private final LocationModule module;

  private final Provider<Context> contextProvider;

  public LocationManagerFactory(LocationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    return provideInstance(module, contextProvider);
  }

  public static LocationManager provideInstance(
      LocationModule module, Provider<Context> contextProvider) {
    return proxyProvideLocationManager(module, contextProvider.get());
  }

  public static LocationManagerFactory create(
      LocationModule module, Provider<Context> contextProvider) {
    return new LocationManagerFactory(module, contextProvider);
  }

  /** Proxies {@link LocationModule#provideLocationManager(Context)}. */
  public static LocationManager proxyProvideLocationManager(
      LocationModule instance, Context context) {
    // A null manager from the module throws NullPointerException with the message below instead of
    // being handed on.
    return Preconditions.checkNotNull(
        instance.provideLocationManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

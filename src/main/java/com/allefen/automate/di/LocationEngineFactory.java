/*
 * Obtains a Mapbox LocationEngine by passing a Context from its provider to
 * LocationModule.provideLocationEngine, and rejects a null result. get forwards to
 * provideInstance, so every call resolves the Context again and calls the module again.
 * MapsPresenterFactory takes a provider of this same type.
 */
package com.allefen.automate.di;

import android.content.Context;

import com.mapbox.android.core.location.LocationEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationEngineFactory implements Factory<LocationEngine> {
  private final LocationModule module;

  private final Provider<Context> contextProvider;

  public LocationEngineFactory(LocationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationEngine get() {
    return provideInstance(module, contextProvider);
  }

  public static LocationEngine provideInstance(
      LocationModule module, Provider<Context> contextProvider) {
    return proxyProvideLocationEngine(module, contextProvider.get());
  }

  public static LocationEngineFactory create(
      LocationModule module, Provider<Context> contextProvider) {
    return new LocationEngineFactory(module, contextProvider);
  }

  /** Proxies {@link LocationModule#provideLocationEngine(Context)}. */
  public static LocationEngine proxyProvideLocationEngine(
      LocationModule instance, Context context) {
    // A null engine throws NullPointerException with the message below, so the route controller
    // never receives null from this path.
    return Preconditions.checkNotNull(
        instance.provideLocationEngine(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

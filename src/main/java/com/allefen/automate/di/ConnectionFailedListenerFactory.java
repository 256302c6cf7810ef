/*
 * Hands out the Google API OnConnectionFailedListener that
 * LocationModule.provideConnectionFailedListener returns, with the module as its only state.
 * GoogleApiClientFactory takes a provider of this same type as one of its inputs.
 */
package com.allefen.automate.di;

import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectionFailedListenerFactory implements Factory<OnConnectionFailedListener> {
  private final LocationModule module;

  public ConnectionFailedListenerFactory(LocationModule module) {
    this.module = module;
  }

  @Override
  public OnConnectionFailedListener get() {
    return provideInstance(module);
  }

  public static OnConnectionFailedListener provideInstance(LocationModule module) {
    return proxyProvideConnectionFailedListener(module);
  }

  public static ConnectionFailedListenerFactory create(LocationModule module) {
    return new ConnectionFailedListenerFactory(module);
  }

  /** Proxies {@link LocationModule#provideConnectionFailedListener()}. */
  public static OnConnectionFailedListener proxyProvideConnectionFailedListener(
      LocationModule instance) {
    // A null listener throws NullPointerException here, so this path never passes null on when a
    // client is built.
    return Preconditions.checkNotNull(
        instance.provideConnectionFailedListener(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Hands out the Google API ConnectionCallbacks that LocationModule.provideConnectionCallbacks
 * returns, and needs no other dependency. GoogleApiClientFactory takes a provider of this same
 * type as one of its inputs.
 */
package com.allefen.automate.di;

import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectionCallbacksFactory implements Factory<ConnectionCallbacks> {
  private final LocationModule module;

  public ConnectionCallbacksFactory(LocationModule module) {
    this.module = module;
  }

  @Override
  public ConnectionCallbacks get() {
    return provideInstance(module);
  }

  public static ConnectionCallbacks provideInstance(LocationModule module) {
    return proxyProvideConnectionCallbacks(module);
  }

  public static ConnectionCallbacksFactory create(LocationModule module) {
    return new ConnectionCallbacksFactory(module);
  }

  /** Proxies {@link LocationModule#provideConnectionCallbacks()}. */
  public static ConnectionCallbacks proxyProvideConnectionCallbacks(LocationModule instance) {
    // A null callbacks object throws NullPointerException here, so this path never passes null on
    // to a GoogleApiClient.
    return Preconditions.checkNotNull(
        instance.provideConnectionCallbacks(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

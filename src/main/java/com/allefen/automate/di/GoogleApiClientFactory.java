/*
 * Builds a GoogleApiClient by calling LocationModule.provideGoogleApiClient with a Context, a
 * ConnectionCallbacks and an OnConnectionFailedListener, each taken from its own provider. These
 * provider types match what ApplicationContextFactory, ConnectionCallbacksFactory and
 * ConnectionFailedListenerFactory produce. get forwards the stored providers to provideInstance,
 * which resolves all three and passes them on. The constructor and create only store references
 * and resolve nothing.
 */
package com.allefen.automate.di;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GoogleApiClientFactory implements Factory<GoogleApiClient> {
  private final LocationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ConnectionCallbacks> connectionCallbacksProvider;

  private final Provider<OnConnectionFailedListener> connectionFailedListenerProvider;

  public GoogleApiClientFactory(
      LocationModule module,
      Provider<Context> contextProvider,
      Provider<ConnectionCallbacks> connectionCallbacksProvider,
      Provider<OnConnectionFailedListener> connectionFailedListenerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.connectionCallbacksProvider = connectionCallbacksProvider;
    this.connectionFailedListenerProvider = connectionFailedListenerProvider;
  }

  @Override
  public GoogleApiClient get() {
    return provideInstance(
        module,
        contextProvider,
        connectionCallbacksProvider,
        connectionFailedListenerProvider);
  }

  public static GoogleApiClient provideInstance(
      LocationModule module,
      Provider<Context> contextProvider,
      Provider<ConnectionCallbacks> connectionCallbacksProvider,
      Provider<OnConnectionFailedListener> connectionFailedListenerProvider) {
    // Java evaluates arguments left to right, so the Context is fetched first, then the callbacks,
    // then the listener. If a provider throws, the providers after it are not asked.
    return proxyProvideGoogleApiClient(
        module,
        contextProvider.get(),
        connectionCallbacksProvider.get(),
        connectionFailedListenerProvider.get());
  }

  public static GoogleApiClientFactory create(
      LocationModule module,
      Provider<Context> contextProvider,
      Provider<ConnectionCallbacks> connectionCallbacksProvider,
      Provider<OnConnectionFailedListener> connectionFailedListenerProvider) {
    // The providers are only stored here, and none is asked for a value until get or
    // provideInstance runs.
    return new GoogleApiClientFactory(
        module, contextProvider, connectionCallbacksProvider, connectionFailedListenerProvider);
  }

  /** Proxies {@link LocationModule#provideGoogleApiClient(Context, ConnectionCallbacks, OnConnectionFailedListener)}. */
  public static GoogleApiClient proxyProvideGoogleApiClient(
      LocationModule instance,
      Context context,
      ConnectionCallbacks connectionCallbacks,
      OnConnectionFailedListener connectionFailedListener) {
    // A null client from the module becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideGoogleApiClient(context, connectionCallbacks, connectionFailedListener),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

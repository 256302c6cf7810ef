/*
 * Obtains a TelephonyManager by passing a Context from its provider to
 * PhoneModule.provideTelephonyManager, which casts the TELEPHONY_SERVICE system service. get
 * forwards to provideInstance, so every call resolves the Context again and calls the module
 * again, with no caching here.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelephonyManagerFactory implements Factory<TelephonyManager> {
  private final PhoneModule module;

  private final Provider<Context> contextProvider;

  public TelephonyManagerFactory(PhoneModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    return provideInstance(module, contextProvider);
  }

  public static TelephonyManager provideInstance(
      PhoneModule module, Provider<Context> contextProvider) {
    return proxyProvideTelephonyManager(module, contextProvider.get());
  }

  public static TelephonyManagerFactory create(
      PhoneModule module, Provider<Context> contextProvider) {
    return new TelephonyManagerFactory(module, contextProvider);
  }

  /** Proxies {@link PhoneModule#provideTelephonyManager(Context)}. */
  public static TelephonyManager proxyProvideTelephonyManager(
      PhoneModule instance, Context context) {
    // A null telephony service throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideTelephonyManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

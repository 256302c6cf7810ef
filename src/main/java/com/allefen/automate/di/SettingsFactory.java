/*
 * Produces the ApiConstants object by calling AppModule.provideDataStore with a Context and a
 * SettingsSource taken from their providers, and rejects a null result. get forwards to
 * provideInstance, which resolves both providers on every call. MapsPresenterFactory takes this
 * same ApiConstants type as its settings input.
 */
package com.allefen.automate.di;

import android.content.Context;

import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.config.SettingsSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsFactory implements Factory<ApiConstants> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SettingsSource> settingsSourceProvider;

  public SettingsFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SettingsSource> settingsSourceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsSourceProvider = settingsSourceProvider;
  }

  @Override
  public ApiConstants get() {
    return provideInstance(module, contextProvider, settingsSourceProvider);
  }

  public static ApiConstants provideInstance(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SettingsSource> settingsSourceProvider) {
    // The Context is resolved before the SettingsSource because Java evaluates arguments left to
    // right. If the context provider throws, the source is never asked.
    return proxyProvideSettings(module, contextProvider.get(), settingsSourceProvider.get());
  }

  public static SettingsFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SettingsSource> settingsSourceProvider) {
    return new SettingsFactory(module, contextProvider, settingsSourceProvider);
  }

  /** Proxies {@link AppModule#provideSettings(Context, SettingsSource)}. */
  public static ApiConstants proxyProvideSettings(
      AppModule instance, Context context, SettingsSource source) {
    // A null result throws NullPointerException with the message below, so consumers such as the
    // route controller never see null settings.
    return Preconditions.checkNotNull(
        instance.provideDataStore(context, source),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

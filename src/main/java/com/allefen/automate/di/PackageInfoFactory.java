/*
 * Dagger-style factory for SettingsSource: get and provide both resolve the Context provider on
 * each call, pass it to AppModule.providePackageInfo and check the result for null. The static
 * create and provideInstance methods build the factory or call the module without a provider.
 */
package com.allefen.automate.di;

import android.content.Context;

import com.allefen.automate.config.SettingsSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PackageInfoFactory implements Factory<SettingsSource> {
  private final AppModule provider;

  private final Provider<Context> contextProvider;

  public PackageInfoFactory(AppModule provider, Provider<Context> contextProvider) {
    this.provider = provider;
    this.contextProvider = contextProvider;
  }

  public SettingsSource provide() {
    return provideInstanceFromProvider(provider, contextProvider);
  }

  @Override
  public SettingsSource get() {
    return provide();
  }

  public static SettingsSource provideInstance(AppModule provider, Context context) {
    // providePackageInfo returns null when SettingsSource construction throws, so in that case
    // this throws a NullPointerException with the message instead of returning.
    return Preconditions.checkNotNull(provider.providePackageInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingsSource provideInstanceFromProvider(AppModule provider, Provider<Context> contextProvider) {
    return provideInstance(provider, contextProvider.get());
  }

  public static PackageInfoFactory create(AppModule provider,
      Provider<Context> contextProvider) {
    return new PackageInfoFactory(provider, contextProvider);
  }
}

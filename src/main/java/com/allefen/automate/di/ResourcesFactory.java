/*
 * Builds Resources by passing a Context to AppModule.provideResources(), and get() fetches that
 * Context from the provider anew on each call rather than once at construction. The static
 * overload taking a Provider resolves it and hands off to the overload taking a Context, which
 * does the null check.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ResourcesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    return getResources();
  }

  public static Resources provideResources(AppModule instance, Context context) {
    // A null from the module makes checkNotNull throw NullPointerException here rather than
    // passing null on to the injection site.
    return Preconditions.checkNotNull(instance.provideResources(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Resources provideResources(AppModule instance, Provider<Context> contextProvider) {
    return provideResources(instance, contextProvider.get());
  }

  public static ResourcesFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new ResourcesFactory(module, contextProvider);
  }

  public Resources getResources() {
    return provideResources(module, contextProvider);
  }
}

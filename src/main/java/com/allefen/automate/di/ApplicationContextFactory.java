/*
 * Turns the Application from its provider into a Context by calling AppModule.provideContext, and
 * rejects a null result. The static create and provideInstance methods let callers build the
 * factory or get a Context without keeping a factory. get only forwards its stored module and
 * provider to provideInstance, so each call asks the Application provider again and calls the
 * module again.
 */
package com.allefen.automate.di;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ApplicationContextFactory(
      AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideInstance(module, applicationProvider);
  }

  public static Context provideInstance(
      AppModule module, Provider<Application> applicationProvider) {
    return proxyProvideContext(module, applicationProvider.get());
  }

  public static ApplicationContextFactory create(
      AppModule module, Provider<Application> applicationProvider) {
    return new ApplicationContextFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#provideContext(Application)}. */
  public static Context proxyProvideContext(AppModule instance, Application application) {
    // A null from provideContext throws NullPointerException with the message below, so callers
    // never receive a null Context.
    return Preconditions.checkNotNull(
        instance.provideContext(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies Gson instances from AppModule.provideGson(), and get() reaches it through getGson, the
 * static provideGson and provideNonNullGson in that order. Only the last step checks the result,
 * throwing NullPointerException with the shown message when the module returns null.
 */
package com.allefen.automate.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
  private final AppModule module;

  public GsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return getGson();
  }

  public static Gson provideGson(AppModule instance) {
    return provideNonNullGson(instance);
  }

  public static GsonFactory create(AppModule module) {
    return new GsonFactory(module);
  }

  public Gson getGson() {
    return provideGson(module);
  }

  public static Gson provideNonNullGson(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Creates ThemeManager objects from AppModule.provideThemeManager(), which takes a Context and a
 * Gson. Both are held as providers and resolved on each get(), Context first and then Gson, since
 * Java evaluates arguments left to right, before the module's result is null-checked.
 */
package com.allefen.automate.di;

import android.content.Context;

import com.allefen.automate.ui.themes.ThemeManager;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ThemeManagerFactory implements Factory<ThemeManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Resolved on every call, so whether successive ThemeManagers share one Gson depends on how this
   * provider was set up.
   */
  private final Provider<Gson> gsonProvider;

  public ThemeManagerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ThemeManager get() {
    return getThemeManager();
  }

  public static ThemeManager provideThemeManager(AppModule instance, Context context, Gson gson) {
    // A null ThemeManager from the module makes checkNotNull throw NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideThemeManager(context, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemeManager provideThemeManager(AppModule instance,
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return provideThemeManager(instance, contextProvider.get(), gsonProvider.get());
  }

  public static ThemeManagerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new ThemeManagerFactory(module, contextProvider, gsonProvider);
  }

  public ThemeManager getThemeManager() {
    return provideThemeManager(module, contextProvider, gsonProvider);
  }
}

/*
 * Supplies LaunchManager objects from AppModule.provideLauncher() along a chain of calls: get()
 * calls getLauncher(), which calls the static provideLauncher, which calls provideNonNullLauncher.
 */
package com.allefen.automate.di;

import com.allefen.automate.launcher.LaunchManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no LaunchManager itself; each get() goes back to the module, so any reuse depends on the
 * module.
 */
public final class LauncherFactory implements Factory<LaunchManager> {
  private final AppModule module;

  public LauncherFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LaunchManager get() {
    return getLauncher();
  }

  public static LaunchManager provideLauncher(AppModule instance) {
    return provideNonNullLauncher(instance);
  }

  public static LauncherFactory create(AppModule module) {
    return new LauncherFactory(module);
  }

  public LaunchManager getLauncher() {
    return provideLauncher(module);
  }

  /**
   * Throws NullPointerException with this message if the module returns null, so get() never hands
   * back null.
   */
  public static LaunchManager provideNonNullLauncher(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideLauncher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Injects a SettingsActivity's fragment injector and theme manager: each call to injectMembers
 * takes one value from each stored provider, the fragment injector first, and writes them through
 * the static setters.
 */
package com.allefen.automate;

import android.support.v4.app.Fragment;

import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjectorProvider;

  private Provider<ThemeManager> themeManagerProvider;

  public SettingsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjectorProvider,
      Provider<ThemeManager> themeManagerProvider) {
    this.dispatchingInjectorProvider = dispatchingInjectorProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    setDispatchingInjector(instance, dispatchingInjectorProvider.get());
    setThemeManager(instance, themeManagerProvider.get());
  }

  public static void setThemeManager(SettingsActivity instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  /**
   * The dispatching injector goes into the activity's fragmentInjector field; like
   * setThemeManager, this setter assigns with no checks and can be called on its own.
   */
  public static void setDispatchingInjector(SettingsActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }
}

/*
 * Fills a ShortcutsFragment's injected fields from three providers. The theme manager and location
 * updater are set through AutoMateFragment_MembersInjector, and the shortcuts manager is written
 * straight into the fragment. Each injection calls get() once on every provider, so the providers
 * decide whether instances are shared.
 */
package com.allefen.automate.shortcuts;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShortcutsFragmentInjector implements MembersInjector<ShortcutsFragment> {
  private Provider<ThemeManager> themeManagerProvider;

  private Provider<LocationUpdater> serviceProvider;

  private Provider<ShortcutsManager> shortcutsManagerProvider;

  public ShortcutsFragmentInjector(Provider<ThemeManager> themeManagerProvider,
      Provider<LocationUpdater> serviceProvider,
      Provider<ShortcutsManager> shortcutsManagerProvider) {
    this.themeManagerProvider = themeManagerProvider;
    this.serviceProvider = serviceProvider;
    this.shortcutsManagerProvider = shortcutsManagerProvider;
  }

  /**
   * Writes the fragment's package-visible field directly. It is static, so it can be called
   * without an injector instance.
   */
  public static void setShortcutsManager(ShortcutsFragment instance, ShortcutsManager shortcutsManager) {
    instance.shortcutManager = shortcutsManager;
  }

  @Override
  public void injectMembers(ShortcutsFragment instance) {
    injectFields(instance);
  }

  /**
   * The fields shared with the base fragment are set first, then this fragment's own field.
   */
  public void injectFields(ShortcutsFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
    AutoMateFragment_MembersInjector.setService(instance, serviceProvider.get());
    setShortcutsManager(instance, shortcutsManagerProvider.get());
  }
}

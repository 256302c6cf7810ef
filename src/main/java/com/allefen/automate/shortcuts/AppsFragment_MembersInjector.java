/*
 * Injects an AppsFragment with Dagger. The theme manager and service fields that AppsFragment
 * inherits are set through AutoMateFragment's own injector, and then this class's shortcutManager
 * is set.
 */
package com.allefen.automate.shortcuts;

import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

public final class AppsFragment_MembersInjector
    implements MembersInjector<AppsFragment> {

  private javax.inject.Provider<ThemeManager> themeManagerProvider;

  private javax.inject.Provider<com.allefen.automate.service.LocationUpdater> serviceProvider;

  private javax.inject.Provider<ShortcutsManager> shortcutManagerProvider;

  public AppsFragment_MembersInjector(
      javax.inject.Provider<ThemeManager> themeManagerProvider,
      javax.inject.Provider<com.allefen.automate.service.LocationUpdater> serviceProvider,
      javax.inject.Provider<ShortcutsManager> shortcutManagerProvider) {
    this.themeManagerProvider = themeManagerProvider;
    this.serviceProvider = serviceProvider;
    this.shortcutManagerProvider = shortcutManagerProvider;
  }

  @Override
  public void injectMembers(AppsFragment instance) {
    // Each provider is asked for its value at injection time, and the base-class fields are filled
    // before the fragment's own field.
    com.allefen.automate.AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
    com.allefen.automate.AutoMateFragment_MembersInjector.setService(instance, serviceProvider.get());
    injectShortcutManager(instance, shortcutManagerProvider.get());
  }

  /**
   * Writes the field directly, which is why shortcutManager in AppsFragment cannot be private.
   */
  public static void injectShortcutManager(AppsFragment instance, ShortcutsManager shortcutManager) {
    instance.shortcutManager = shortcutManager;
  }
}

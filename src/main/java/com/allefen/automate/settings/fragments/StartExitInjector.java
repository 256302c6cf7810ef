/*
 * Dagger members injector for StartAndExitSettings that fills two fields on each injectMembers
 * call. billingManager is set through BasePrefsFragmentInjector's static setter, which accepts
 * StartAndExitSettings because it extends BasePrefsFragment. shortcutRepository comes from the
 * ShortcutsManager provider. Both providers are read once per call, billing first, and the setters
 * assign the fields directly.
 */
package com.allefen.automate.settings.fragments;

import com.allefen.automate.inappbilling.PremiumManager;
import com.allefen.automate.shortcuts.ShortcutsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartExitInjector implements MembersInjector<StartAndExitSettings> {
  private Provider<PremiumManager> billingManagerProvider;

  private Provider<ShortcutsManager> shortcutManagerProvider;

  public StartExitInjector(
      Provider<PremiumManager> billingManagerProvider,
      Provider<ShortcutsManager> shortcutManagerProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.shortcutManagerProvider = shortcutManagerProvider;
  }

  /**
   * Inject ShortcutsManager into shortcutRepository.
   * 
   * @param instance StartAndExitSettings
   * @param shortcutRepository ShortcutsManager
   */
  public static void injectShortcutRepository(StartAndExitSettings instance,
      ShortcutsManager shortcutRepository) {
    instance.shortcutRepository = shortcutRepository;
  }

  @Override
  public void injectMembers(StartAndExitSettings instance) {
    BasePrefsFragmentInjector.injectBillingManager(instance, billingManagerProvider.get());
    injectShortcutRepository(instance, shortcutManagerProvider.get());
  }
}

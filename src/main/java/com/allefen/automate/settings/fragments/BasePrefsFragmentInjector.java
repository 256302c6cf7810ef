/*
 * Dagger members injector for BasePrefsFragment. injectMembers takes a PremiumManager from the
 * provider on every call and writes it straight into the package-visible billingManager field.
 * StartExitInjector reuses the static setter for the same field.
 */
package com.allefen.automate.settings.fragments;

import com.allefen.automate.inappbilling.PremiumManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePrefsFragmentInjector implements MembersInjector<BasePrefsFragment> {
  private Provider<PremiumManager> billingManagerProvider;

  public BasePrefsFragmentInjector(Provider<PremiumManager> billingManagerProvider) {
    this.billingManagerProvider = billingManagerProvider;
  }

  /**
   * Inject PremiumManager into fragment.
   * 
   * @param instance BasePrefsFragment
   * @param billingManager PremiumManager
   */
  public static void injectBillingManager(BasePrefsFragment instance,
      PremiumManager billingManager) {
    instance.billingManager = billingManager;
  }

  @Override
  public void injectMembers(BasePrefsFragment instance) {
    injectBillingManager(instance, billingManagerProvider.get());
  }
}

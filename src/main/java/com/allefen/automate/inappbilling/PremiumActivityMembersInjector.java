/*
 * Sets the activity's two injected fields from providers, drawing a fresh value from each provider
 * on every injectMembers call. The untyped entry point casts its argument, so anything other than
 * a PremiumActivity throws ClassCastException. The static helpers each set one field directly,
 * without a provider.
 */
package com.allefen.automate.inappbilling;

import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PremiumActivityMembersInjector implements MembersInjector {
  private Provider<PremiumManager> repositoryProvider;
  private Provider<ThemeManager> themeManagerProvider;

  public PremiumActivityMembersInjector(
      Provider<PremiumManager> repositoryProvider,
      Provider<ThemeManager> themeManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  public static void injectRepository(PremiumActivity instance, PremiumManager repository) {
    instance.productRepository = repository;
  }

  public static void injectThemeManager(PremiumActivity instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  public void injectMembers(PremiumActivity instance) {
    PremiumActivityMembersInjector.injectRepository(instance, repositoryProvider.get());
    PremiumActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
  }

  @Override
  public void injectMembers(Object instance) {
    injectMembers((PremiumActivity) instance);
  }
}

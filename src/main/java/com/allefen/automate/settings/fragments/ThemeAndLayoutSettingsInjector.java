/*
 * Dagger members injector for ThemeAndLayoutSettings. injectMembers casts the target, then
 * injectFields sets the billing manager through BasePrefsFragmentInjector and then the theme
 * manager. Both providers are queried on each injection, so their scoping decides whether
 * instances are shared.
 */
package com.allefen.automate.settings.fragments;

import com.allefen.automate.inappbilling.PremiumManager;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThemeAndLayoutSettingsInjector implements MembersInjector {

    private Provider<ThemeManager> themeManagerProvider;
    private Provider<PremiumManager> inAppBillingProvider;

    public ThemeAndLayoutSettingsInjector(
            Provider<ThemeManager> themeManagerProvider,
            Provider<PremiumManager> inAppBillingProvider) {
        this.themeManagerProvider = themeManagerProvider;
        this.inAppBillingProvider = inAppBillingProvider;
    }

    @Override
    public void injectMembers(Object target) {
        injectFields((ThemeAndLayoutSettings) target);
    }

    public void injectFields(ThemeAndLayoutSettings target) {
        BasePrefsFragmentInjector.injectBillingManager(target, inAppBillingProvider.get());
        injectThemeManager(target, themeManagerProvider.get());
    }

    /**
     * Writes the package-visible field directly. applyPremiumLock reads this field and skips theme
     * list setup while it is null.
     */
    public static void injectThemeManager(ThemeAndLayoutSettings target, ThemeManager value) {
        target.themeManager = value;
    }
}

/*
 * Fills a PhoneFragment's injected fields from four providers. injectMembers casts its argument
 * and hands it to injectFields. injectFields first sets the theme manager and service through the
 * base fragment's injector, then sets the contact manager and input method manager through this
 * class's static setters. Each provider's get() is called once per injection. The static setters
 * write a single field directly, so they can be used on their own.
 */
package com.allefen.automate.phone;

import android.view.inputmethod.InputMethodManager;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneFragmentMembersInjector implements MembersInjector {
    private Provider<LocationUpdater> serviceProvider;
    private Provider<ContactManager> contactManagerProvider;
    private Provider<InputMethodManager> inputMethodManagerProvider;
    private Provider<ThemeManager> themeManagerProvider;

    public PhoneFragmentMembersInjector(Provider<LocationUpdater> serviceProvider, Provider<ContactManager> contactManagerProvider, Provider<InputMethodManager> inputMethodManagerProvider, Provider<ThemeManager> themeManagerProvider) {
        this.serviceProvider = serviceProvider;
        this.contactManagerProvider = contactManagerProvider;
        this.inputMethodManagerProvider = inputMethodManagerProvider;
        this.themeManagerProvider = themeManagerProvider;
    }

    public static void injectInputMethodManager(PhoneFragment instance, InputMethodManager inputMethodManager) {
        instance.inputManager = inputMethodManager;
    }

    public static void injectContactManager(PhoneFragment instance, ContactManager contactManager) {
        instance.contactManager = contactManager;
    }

    public void injectFields(PhoneFragment instance) {
        // The fields that belong to the base fragment are filled before the ones specific to
        // PhoneFragment.
        AutoMateFragment_MembersInjector.setThemeManager(instance, this.themeManagerProvider.get());
        AutoMateFragment_MembersInjector.setService(instance, this.serviceProvider.get());
        injectContactManager(instance, this.contactManagerProvider.get());
        injectInputMethodManager(instance, this.inputMethodManagerProvider.get());
    }

    @Override
    public void injectMembers(Object _instance) {
        // The cast throws ClassCastException if anything other than a PhoneFragment is passed.
        injectFields((PhoneFragment) _instance);
    }
}

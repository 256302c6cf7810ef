package com.allefen.automate.phone;

import android.view.inputmethod.InputMethodManager;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for PhoneFragment. Each injectMembers call asks every provider for a
 * fresh get().
 */
public final class PhoneFragmentMembersInjector implements MembersInjector {
    private Provider<LocationUpdater> automationServiceProvider;
    private Provider<ContactManager> contactRepositoryProvider;
    private Provider<InputMethodManager> inputMethodManagerProvider;
    private Provider<ThemeManager> themeManagerProvider;

    public PhoneFragmentMembersInjector(Provider<LocationUpdater> automationServiceProvider, Provider<ContactManager> contactRepositoryProvider, Provider<InputMethodManager> inputMethodManagerProvider, Provider<ThemeManager> themeManagerProvider) {
        this.automationServiceProvider = automationServiceProvider;
        this.contactRepositoryProvider = contactRepositoryProvider;
        this.inputMethodManagerProvider = inputMethodManagerProvider;
        this.themeManagerProvider = themeManagerProvider;
    }

    public static void injectInputMethodManager(PhoneFragment instance, InputMethodManager inputMethodManager) {
        instance.inputManager = inputMethodManager;
    }

    public static void injectContactRepository(PhoneFragment instance, ContactManager contactRepository) {
        instance.contactManager = contactRepository;
    }

    /**
     * The base-class fields (theme manager, service) are set before PhoneFragment's own fields.
     */
    public void injectFields(PhoneFragment instance) {
        AutoMateFragment_MembersInjector.setThemeManager(instance, this.themeManagerProvider.get());
        AutoMateFragment_MembersInjector.setService(instance, this.automationServiceProvider.get());
        injectContactRepository(instance, this.contactRepositoryProvider.get());
        injectInputMethodManager(instance, this.inputMethodManagerProvider.get());
    }

    @Override
    public void injectMembers(Object _instance) {
        // Passing anything other than a PhoneFragment throws ClassCastException here.
        injectFields((PhoneFragment) _instance);
    }
}

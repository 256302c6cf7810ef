/*
 * Fills a PhoneViewpagerFragment's injected fields from five providers, calling each provider once
 * per injectMembers call. The theme manager and location service go through
 * AutoMateFragment_MembersInjector's static setters for the inherited fields; the other three go
 * through this class's static inject methods, which can also be called directly with ready
 * instances.
 */
package com.allefen.automate.phone.view;

import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneViewpagerFragmentMembersInjector implements MembersInjector<PhoneViewpagerFragment> {
    private Provider<ThemeManager> themeManagerProvider;

    private Provider<LocationUpdater> serviceProvider;

    private Provider<TtsSpeaker> speakerProvider;

    private Provider<ContactManager> contactManagerProvider;

    private Provider<AbstractVoiceController> voiceControllerProvider;

    public PhoneViewpagerFragmentMembersInjector(Provider<ThemeManager> themeManagerProvider, Provider<LocationUpdater> serviceProvider, Provider<TtsSpeaker> speakerProvider, Provider<ContactManager> contactManagerProvider, Provider<AbstractVoiceController> voiceControllerProvider) {
        this.themeManagerProvider = themeManagerProvider;
        this.serviceProvider = serviceProvider;
        this.speakerProvider = speakerProvider;
        this.contactManagerProvider = contactManagerProvider;
        this.voiceControllerProvider = voiceControllerProvider;
    }

    /**
     * These static helpers assign the fragment's fields directly, so those fields must be visible
     * from this package.
     */
    public static void injectContactManager(PhoneViewpagerFragment phoneViewpagerFragment, ContactManager contactManager) {
        phoneViewpagerFragment.contactManager = contactManager;
    }

    public static void injectSpeaker(PhoneViewpagerFragment phoneViewpagerFragment, TtsSpeaker speaker) {
        phoneViewpagerFragment.speaker = speaker;
    }

    public static void injectVoiceController(PhoneViewpagerFragment phoneViewpagerFragment, AbstractVoiceController voiceController) {
        phoneViewpagerFragment.voiceController = voiceController;
    }

    @Override
    public void injectMembers(PhoneViewpagerFragment instance) {
        injectFields(instance);
    }

    /**
     * Inherited fields are set first, then the fragment's own; each get() returns whatever the
     * provider's binding supplies, new or shared.
     */
    public void injectFields(PhoneViewpagerFragment instance) {
        com.allefen.automate.AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
        com.allefen.automate.AutoMateFragment_MembersInjector.setService(instance, serviceProvider.get());
        injectSpeaker(instance, speakerProvider.get());
        injectContactManager(instance, contactManagerProvider.get());
        injectVoiceController(instance, voiceControllerProvider.get());
    }
}

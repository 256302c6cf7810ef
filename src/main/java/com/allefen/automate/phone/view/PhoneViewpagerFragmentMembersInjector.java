package com.allefen.automate.phone.view;

import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the fragment's injected fields: first the two fields of the AutoMateFragment base, then
 * this fragment's own three.
 */
public final class PhoneViewpagerFragmentMembersInjector implements MembersInjector<PhoneViewpagerFragment> {
    private Provider<ThemeManager> themeManagerProvider;

    private Provider<LocationUpdater> serviceProvider;

    private Provider<TtsSpeaker> voiceRecognizerProvider;

    private Provider<ContactManager> phoneHelperProvider;

    private Provider<AbstractVoiceController> voiceControllerProvider;

    public PhoneViewpagerFragmentMembersInjector(Provider<ThemeManager> themeManagerProvider, Provider<LocationUpdater> serviceProvider, Provider<TtsSpeaker> voiceRecognizerProvider, Provider<ContactManager> phoneHelperProvider, Provider<AbstractVoiceController> voiceControllerProvider) {
        this.themeManagerProvider = themeManagerProvider;
        this.serviceProvider = serviceProvider;
        this.voiceRecognizerProvider = voiceRecognizerProvider;
        this.phoneHelperProvider = phoneHelperProvider;
        this.voiceControllerProvider = voiceControllerProvider;
    }

    /**
     * Each static setter writes to a differently named field: phoneHelper to phoneRepository,
     * voiceRecognizer to voiceManager, voiceController to voiceCommandProcessor.
     */
    public static void injectPhoneHelper(PhoneViewpagerFragment phoneViewpagerFragment, ContactManager phoneHelper) {
        phoneViewpagerFragment.phoneRepository = phoneHelper;
    }

    public static void injectVoiceRecognizer(PhoneViewpagerFragment phoneViewpagerFragment, TtsSpeaker voiceRecognizer) {
        phoneViewpagerFragment.voiceManager = voiceRecognizer;
    }

    public static void injectVoiceController(PhoneViewpagerFragment phoneViewpagerFragment, AbstractVoiceController voiceController) {
        phoneViewpagerFragment.voiceCommandProcessor = voiceController;
    }

    @Override
    public void injectMembers(PhoneViewpagerFragment instance) {
        injectFields(instance);
    }

    public void injectFields(PhoneViewpagerFragment instance) {
        // Each get() runs at injection time, so the providers' bindings decide whether instances
        // are shared.
        com.allefen.automate.AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
        com.allefen.automate.AutoMateFragment_MembersInjector.setService(instance, serviceProvider.get());
        injectVoiceRecognizer(instance, voiceRecognizerProvider.get());
        injectPhoneHelper(instance, phoneHelperProvider.get());
        injectVoiceController(instance, voiceControllerProvider.get());
    }
}

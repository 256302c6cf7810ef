/*
 * Dagger members injector for VoiceSettings. injectMembers casts the target, then injectFields
 * sets the billing manager through BasePrefsFragmentInjector and then the speech manager. Both
 * providers are queried on each injection.
 */
package com.allefen.automate.settings.fragments;

import com.allefen.automate.inappbilling.PremiumManager;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoiceSettingsInjector implements MembersInjector {

    private Provider<TtsSpeaker> voiceManagerProvider;
    private Provider<PremiumManager> inAppBillingProvider;

    public VoiceSettingsInjector(
            Provider<TtsSpeaker> voiceManagerProvider,
            Provider<PremiumManager> inAppBillingProvider) {
        this.voiceManagerProvider = voiceManagerProvider;
        this.inAppBillingProvider = inAppBillingProvider;
    }

    @Override
    public void injectMembers(Object target) {
        // A target of any other type throws ClassCastException here.
        injectFields((VoiceSettings) target);
    }

    public void injectFields(VoiceSettings target) {
        BasePrefsFragmentInjector.injectBillingManager(target, inAppBillingProvider.get());
        injectVoiceManager(target, voiceManagerProvider.get());
    }

    public static void injectVoiceManager(VoiceSettings target, TtsSpeaker value) {
        target.voiceManager = value;
    }
}

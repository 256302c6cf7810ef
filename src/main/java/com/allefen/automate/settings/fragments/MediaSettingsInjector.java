/*
 * Dagger members injector for MediaSettings. injectMembers casts the target, then injectFields
 * sets the billing manager through BasePrefsFragmentInjector and then the media controller. Each
 * injection asks both providers for a value, so the providers' own scoping decides whether
 * instances are shared.
 */
package com.allefen.automate.settings.fragments;

import com.allefen.automate.inappbilling.PremiumManager;
import com.allefen.automate.music.SpeedVolumeController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaSettingsInjector implements MembersInjector {

    private Provider<SpeedVolumeController> musicServiceProvider;
    private Provider<PremiumManager> inAppBillingProvider;

    public MediaSettingsInjector(
            Provider<SpeedVolumeController> musicServiceProvider,
            Provider<PremiumManager> inAppBillingProvider) {
        this.musicServiceProvider = musicServiceProvider;
        this.inAppBillingProvider = inAppBillingProvider;
    }

    @Override
    public void injectMembers(Object target) {
        // A target of any other type throws ClassCastException here.
        injectFields((MediaSettings) target);
    }

    public void injectFields(MediaSettings target) {
        BasePrefsFragmentInjector.injectBillingManager(target, inAppBillingProvider.get());
        injectMusicService(target, musicServiceProvider.get());
    }

    public static void injectMusicService(MediaSettings target, SpeedVolumeController value) {
        target.mediaController = value;
    }
}

/*
 * Dagger factory that supplies SpeedVolumeController instances from a provider of AudioManager.
 * get, provideController and newInstance all end in the same constructor call.
 */
package com.allefen.automate.music;

import android.media.AudioManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpeedVolumeControllerFactory implements Factory<SpeedVolumeController> {
    private final Provider<AudioManager> audioManagerProvider;

    public SpeedVolumeControllerFactory(Provider<AudioManager> provider) {
        this.audioManagerProvider = provider;
    }

    @Override
    public SpeedVolumeController get() {
        return provideController();
    }

    public static SpeedVolumeControllerFactory create(Provider<AudioManager> provider) {
        return new SpeedVolumeControllerFactory(provider);
    }

    public SpeedVolumeController provideController() {
        return newInstance(audioManagerProvider);
    }

    /**
     * Each call builds a new controller and asks the provider for an AudioManager again, at call
     * time.
     */
    public static SpeedVolumeController newInstance(Provider<AudioManager> audioManagerProvider) {
        return new SpeedVolumeController(audioManagerProvider.get());
    }

}

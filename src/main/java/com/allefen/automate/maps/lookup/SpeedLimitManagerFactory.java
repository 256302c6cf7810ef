/*
 * Dagger-style factory that builds SpeedLimitManager from three injected providers. get and
 * provide both call newInstance, which asks each Provider for its value at that moment and passes
 * the values to the manager's constructor. The factory keeps no manager of its own, so each call
 * constructs a new one.
 */
package com.allefen.automate.maps.lookup;

import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpeedLimitManagerFactory implements Factory<SpeedLimitManager> {
    private final Provider<LocationTracker> speedStateProvider;
    private final Provider<TtsSpeaker> voiceProvider;
    private final Provider<ApiConstants> settingsProvider;

    public SpeedLimitManagerFactory(Provider<LocationTracker> speedStateProvider,
                                    Provider<TtsSpeaker> voiceProvider,
                                    Provider<ApiConstants> settingsProvider) {
        this.speedStateProvider = speedStateProvider;
        this.voiceProvider = voiceProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public SpeedLimitManager get() {
        return provide();
    }

    public SpeedLimitManager provide() {
        return newInstance(speedStateProvider, voiceProvider, settingsProvider);
    }

    /**
     * Static entry point equivalent to the constructor, keeping the providers for later get calls.
     */
    public static SpeedLimitManagerFactory create(Provider<LocationTracker> speedStateProvider,
                                                  Provider<TtsSpeaker> voiceProvider,
                                                  Provider<ApiConstants> settingsProvider) {
        return new SpeedLimitManagerFactory(speedStateProvider, voiceProvider, settingsProvider);
    }

    /**
     * Resolves the providers in constructor order: location tracker, speaker, then settings.
     */
    public static SpeedLimitManager newInstance(Provider<LocationTracker> speedStateProvider,
                                                Provider<TtsSpeaker> voiceProvider,
                                                Provider<ApiConstants> settingsProvider) {
        return new SpeedLimitManager(
                speedStateProvider.get(),
                voiceProvider.get(),
                settingsProvider.get());
    }
}

/*
 * Supplies VoiceActionExecutor objects to the injection framework. It holds one provider for each
 * constructor dependency, and every get call pulls a value from each provider and builds a new
 * executor through newInstance. create is the static way to build the factory itself.
 */
package com.allefen.automate.voice;

import android.telephony.TelephonyManager;

import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.phone.ContactManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoiceActionExecutorFactory implements Factory {
    /**
     * Holds the WeatherUpdater provider despite its name; it is passed first, matching the
     * executor constructor's first parameter.
     */
    private final Provider<WeatherUpdater> command;
    private final Provider<ContactManager> contactRepositoryProvider;
    private final Provider<TtsSpeaker> feedbackProvider;
    private final Provider<TelephonyManager> telephonyManagerProvider;

    public VoiceActionExecutorFactory(Provider<WeatherUpdater> weatherServiceProvider, Provider<ContactManager> contactRepositoryProvider, Provider<TtsSpeaker> feedbackProvider, Provider<TelephonyManager> telephonyManagerProvider) {
        this.command = weatherServiceProvider;
        this.contactRepositoryProvider = contactRepositoryProvider;
        this.feedbackProvider = feedbackProvider;
        this.telephonyManagerProvider = telephonyManagerProvider;
    }

    public static VoiceActionExecutor newInstance(Provider<WeatherUpdater> weatherServiceProvider, Provider<ContactManager> contactRepositoryProvider, Provider<TtsSpeaker> voiceFeedbackProvider, Provider<TelephonyManager> telephonyManagerProvider) {
        // Argument order matches the executor constructor: weather, contacts, speech output,
        // telephony.
        return new VoiceActionExecutor(weatherServiceProvider.get(), contactRepositoryProvider.get(), voiceFeedbackProvider.get(), telephonyManagerProvider.get());
    }

    public static VoiceActionExecutorFactory create(Provider<WeatherUpdater> weatherServiceProvider, Provider<ContactManager> contactRepositoryProvider, Provider<TtsSpeaker> voiceFeedbackProvider, Provider<TelephonyManager> telephonyManagerProvider) {
        return new VoiceActionExecutorFactory(weatherServiceProvider, contactRepositoryProvider, voiceFeedbackProvider, telephonyManagerProvider);
    }

    public VoiceActionExecutor provide() {
        return newInstance(command, contactRepositoryProvider, feedbackProvider, telephonyManagerProvider);
    }

    @Override
    public Object get() {
        // Satisfies the untyped Factory interface by returning the result of provide.
        return this.provide();
    }
}

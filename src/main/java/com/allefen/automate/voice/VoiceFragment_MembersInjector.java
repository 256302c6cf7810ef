/*
 * Fills a VoiceFragment's dependencies from six providers, taking one value from each per
 * injection. The theme manager and location updater go through the base fragment's injector, and
 * the speaker, voice controller, audio manager and speech recognizer are assigned directly to the
 * fragment's fields. injectMembers is the untyped entry point that casts and delegates.
 */
package com.allefen.automate.voice;

import android.media.AudioManager;
import android.speech.SpeechRecognizer;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the base fragment members first, then the voice fields. speakerProvider supplies the
 * TtsSpeaker that is stored in speaker.
 */
public final class VoiceFragment_MembersInjector implements MembersInjector {
    private Provider<ThemeManager> themeManagerProvider;
    private Provider<LocationUpdater> serviceProvider;
    private Provider<TtsSpeaker> speakerProvider;
    /**
     * Typed to the abstract controller; the concrete subclass is whatever the binding behind this
     * provider supplies.
     */
    private Provider<AbstractVoiceController> voiceControllerProvider;
    private Provider<AudioManager> audioManagerProvider;
    private Provider<SpeechRecognizer> speechRecognizerProvider;

    public VoiceFragment_MembersInjector(
            Provider<ThemeManager> themeManagerProvider,
            Provider<LocationUpdater> serviceProvider,
            Provider<TtsSpeaker> speakerProvider,
            Provider<AbstractVoiceController> voiceControllerProvider,
            Provider<AudioManager> audioManagerProvider,
            Provider<SpeechRecognizer> speechRecognizerProvider) {
        this.themeManagerProvider = themeManagerProvider;
        this.serviceProvider = serviceProvider;
        this.speakerProvider = speakerProvider;
        this.voiceControllerProvider = voiceControllerProvider;
        this.audioManagerProvider = audioManagerProvider;
        this.speechRecognizerProvider = speechRecognizerProvider;
    }

    /**
     * get is called on every provider each time this runs, so whether fragments share instances
     * depends on how each provider is scoped.
     */
    public void injectFragment(VoiceFragment instance) {
        AutoMateFragment_MembersInjector.setThemeManager(instance, this.themeManagerProvider.get());
        AutoMateFragment_MembersInjector.setService(instance, this.serviceProvider.get());
        injectSpeaker(instance, speakerProvider.get());
        injectVoiceController(instance, voiceControllerProvider.get());
        injectAudioManager(instance, audioManagerProvider.get());
        injectSpeechRecognizer(instance, speechRecognizerProvider.get());
    }

    /**
     * The static setters let a single field be assigned without the providers; they write the
     * fragment's fields directly, so those fields must be visible in this package.
     */
    public static void injectAudioManager(VoiceFragment voiceFragment, AudioManager audioManager) {
        voiceFragment.audioManager = audioManager;
    }

    public static void injectSpeechRecognizer(VoiceFragment voiceFragment, SpeechRecognizer speechRecognizer) {
        voiceFragment.speechRecognizer = speechRecognizer;
    }

    public static void injectSpeaker(VoiceFragment voiceFragment, TtsSpeaker speaker) {
        voiceFragment.speaker = speaker;
    }

    public static void injectVoiceController(VoiceFragment voiceFragment, AbstractVoiceController voiceController) {
        voiceFragment.voiceController = voiceController;
    }

    @Override
    public void injectMembers(Object instance) {
        // Any object that is not a VoiceFragment fails here with a ClassCastException.
        injectFragment((VoiceFragment) instance);
    }
}

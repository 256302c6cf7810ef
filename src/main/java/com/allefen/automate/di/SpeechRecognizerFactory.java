/*
 * Obtains a SpeechRecognizer by passing a Context from its provider to
 * VoiceModule.provideSpeechRecognizer, which calls SpeechRecognizer.createSpeechRecognizer. get
 * forwards to provideInstance, so each call resolves the Context and asks the module for a new
 * recognizer. The factory itself keeps nothing between calls.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.speech.SpeechRecognizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SpeechRecognizerFactory implements Factory<SpeechRecognizer> {
  private final VoiceModule module;

  private final Provider<Context> contextProvider;

  public SpeechRecognizerFactory(VoiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SpeechRecognizer get() {
    return provideInstance(module, contextProvider);
  }

  public static SpeechRecognizer provideInstance(
      VoiceModule module, Provider<Context> contextProvider) {
    return proxyProvideSpeechRecognizer(module, contextProvider.get());
  }

  public static SpeechRecognizerFactory create(
      VoiceModule module, Provider<Context> contextProvider) {
    return new SpeechRecognizerFactory(module, contextProvider);
  }

  /** Proxies {@link VoiceModule#provideSpeechRecognizer(Context)}. */
  public static SpeechRecognizer proxyProvideSpeechRecognizer(
      VoiceModule instance, Context context) {
    // A null recognizer throws NullPointerException with the message below instead of being
    // returned.
    return Preconditions.checkNotNull(
        instance.provideSpeechRecognizer(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

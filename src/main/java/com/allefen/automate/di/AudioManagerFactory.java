/*
 * Obtains an AudioManager by passing a Context from its provider to
 * VoiceModule.provideAudioManager, which casts the AUDIO_SERVICE system service. get goes through
 * provideInstance, so each call reads the context provider again and calls the module again. This
 * factory keeps no result of its own.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AudioManagerFactory implements Factory<AudioManager> {
  private final VoiceModule module;

  private final Provider<Context> contextProvider;

  public AudioManagerFactory(VoiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioManager get() {
    return provideInstance(module, contextProvider);
  }

  public static AudioManager provideInstance(
      VoiceModule module, Provider<Context> contextProvider) {
    return proxyProvideAudioManager(module, contextProvider.get());
  }

  public static AudioManagerFactory create(
      VoiceModule module, Provider<Context> contextProvider) {
    return new AudioManagerFactory(module, contextProvider);
  }

  /** Proxies {@link VoiceModule#provideAudioManager(Context)}. */
  public static AudioManager proxyProvideAudioManager(VoiceModule instance, Context context) {
    // A null system service throws NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNull(
        instance.provideAudioManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

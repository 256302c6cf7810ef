package com.allefen.automate.di;

import android.content.Context;
import android.media.AudioManager;

import com.allefen.automate.music.MusicPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the music player from the voice module. Which controller class comes back depends on
 * the SDK level checked inside the module.
 */
public final class MusicPlayerFactory implements Factory<MusicPlayer> {
  private final VoiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AudioManager> audioManagerProvider;

  public MusicPlayerFactory(
      VoiceModule module,
      Provider<Context> contextProvider,
      Provider<AudioManager> audioManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.audioManagerProvider = audioManagerProvider;
  }

  @Override
  public MusicPlayer get() {
    return provideInstance(module, contextProvider, audioManagerProvider);
  }

  public static MusicPlayer provideInstance(
      VoiceModule module,
      Provider<Context> contextProvider,
      Provider<AudioManager> audioManagerProvider) {
    // The context is resolved before the AudioManager, both on every call, so each get() runs the
    // module's SDK check again.
    return proxyProvideMusicPlayer(module, contextProvider.get(), audioManagerProvider.get());
  }

  public static MusicPlayerFactory create(
      VoiceModule module,
      Provider<Context> contextProvider,
      Provider<AudioManager> audioManagerProvider) {
    return new MusicPlayerFactory(module, contextProvider, audioManagerProvider);
  }

  /** Proxies {@link VoiceModule#provideMusicPlayer(Context, AudioManager)}. */
  public static MusicPlayer proxyProvideMusicPlayer(
      VoiceModule instance, Context context, AudioManager audioManager) {
    // A null player from the module throws NullPointerException here.
    return Preconditions.checkNotNull(
        instance.provideMusicPlayer(context, audioManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

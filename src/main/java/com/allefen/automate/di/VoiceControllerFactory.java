/*
 * Obtains the TtsSpeaker by passing a Context and an AudioManager to
 * VoiceModule.provideVoiceController. Unlike the other module methods shown, that method keeps the
 * speaker in a field on the module. Repeated calls through one module instance therefore return
 * the same speaker, even though this factory resolves both providers every time. The speaker also
 * feeds MapsPresenterFactory and VoiceProcessorFactory.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.media.AudioManager;

import com.allefen.automate.voice.TtsSpeaker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VoiceControllerFactory implements Factory<TtsSpeaker> {
  private final VoiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AudioManager> audioManagerProvider;

  public VoiceControllerFactory(
      VoiceModule module,
      Provider<Context> contextProvider,
      Provider<AudioManager> audioManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.audioManagerProvider = audioManagerProvider;
  }

  @Override
  public TtsSpeaker get() {
    return provideInstance(module, contextProvider, audioManagerProvider);
  }

  public static TtsSpeaker provideInstance(
      VoiceModule module,
      Provider<Context> contextProvider,
      Provider<AudioManager> audioManagerProvider) {
    // Both providers are asked on every call, even when the module will ignore the values and
    // return its cached speaker.
    return proxyProvideVoiceController(module, contextProvider.get(), audioManagerProvider.get());
  }

  public static VoiceControllerFactory create(
      VoiceModule module,
      Provider<Context> contextProvider,
      Provider<AudioManager> audioManagerProvider) {
    return new VoiceControllerFactory(module, contextProvider, audioManagerProvider);
  }

  /** Proxies {@link VoiceModule#provideVoiceController(Context, AudioManager)}. */
  public static TtsSpeaker proxyProvideVoiceController(
      VoiceModule instance, Context context, AudioManager audioManager) {
    // A null speaker throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideVoiceController(context, audioManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

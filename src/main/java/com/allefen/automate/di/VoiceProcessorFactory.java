package com.allefen.automate.di;

import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;
import com.allefen.automate.voice.VoiceActionExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the AbstractVoiceController, which the voice module builds as a KeywordVoiceParser from
 * a VoiceActionExecutor and a TtsSpeaker. voiceInputProvider yields the executor and
 * voiceControllerProvider yields the speaker.
 */
public final class VoiceProcessorFactory implements Factory<AbstractVoiceController> {
  private final VoiceModule module;

  private final Provider<VoiceActionExecutor> voiceInputProvider;

  private final Provider<TtsSpeaker> voiceControllerProvider;

  public VoiceProcessorFactory(
      VoiceModule module,
      Provider<VoiceActionExecutor> voiceInputProvider,
      Provider<TtsSpeaker> voiceControllerProvider) {
    this.module = module;
    this.voiceInputProvider = voiceInputProvider;
    this.voiceControllerProvider = voiceControllerProvider;
  }

  @Override
  public AbstractVoiceController get() {
    return provideInstance(module, voiceInputProvider, voiceControllerProvider);
  }

  public static AbstractVoiceController provideInstance(
      VoiceModule module,
      Provider<VoiceActionExecutor> voiceInputProvider,
      Provider<TtsSpeaker> voiceControllerProvider) {
    // The executor is resolved before the speaker, and both are fetched on every call. After the
    // first call, the speaker is the module's cached instance.
    return proxyProvideVoiceProcessor(
        module, voiceInputProvider.get(), voiceControllerProvider.get());
  }

  public static VoiceProcessorFactory create(
      VoiceModule module,
      Provider<VoiceActionExecutor> voiceInputProvider,
      Provider<TtsSpeaker> voiceControllerProvider) {
    return new VoiceProcessorFactory(module, voiceInputProvider, voiceControllerProvider);
  }

  /** Proxies {@link VoiceModule#provideVoiceProcessor(VoiceActionExecutor, TtsSpeaker)}. */
  public static AbstractVoiceController proxyProvideVoiceProcessor(
      VoiceModule instance,
      VoiceActionExecutor voiceInput,
      TtsSpeaker voiceController) {
    // A null result from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideVoiceProcessor(voiceInput, voiceController),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

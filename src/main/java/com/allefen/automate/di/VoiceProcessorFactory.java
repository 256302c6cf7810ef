/*
 * Obtains the AbstractVoiceController by passing a VoiceActionExecutor and a TtsSpeaker from their
 * providers to VoiceModule.provideVoiceProcessor. get forwards to provideInstance, which resolves
 * both providers and calls the proxy. The module builds a new parser on every call. The speaker
 * passed in comes from whichever TtsSpeaker provider is wired here, such as
 * VoiceControllerFactory, whose module caches one speaker.
 */
package com.allefen.automate.di;

import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;
import com.allefen.automate.voice.VoiceActionExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the AbstractVoiceController, which the voice module builds as a KeywordVoiceParser from
 * a VoiceActionExecutor and a TtsSpeaker.
 */
public final class VoiceProcessorFactory implements Factory<AbstractVoiceController> {
  private final VoiceModule module;

  /**
   * Supplies the executor the parser hands recognised actions to, passed as the first argument.
   */
  private final Provider<VoiceActionExecutor> voiceActionExecutorProvider;

  /**
   * Supplies the speaker given to the parser. Through VoiceModule it is the same cached instance
   * on every call.
   */
  private final Provider<TtsSpeaker> speakerProvider;

  public VoiceProcessorFactory(
      VoiceModule module,
      Provider<VoiceActionExecutor> voiceActionExecutorProvider,
      Provider<TtsSpeaker> speakerProvider) {
    this.module = module;
    this.voiceActionExecutorProvider = voiceActionExecutorProvider;
    this.speakerProvider = speakerProvider;
  }

  @Override
  public AbstractVoiceController get() {
    return provideInstance(module, voiceActionExecutorProvider, speakerProvider);
  }

  public static AbstractVoiceController provideInstance(
      VoiceModule module,
      Provider<VoiceActionExecutor> voiceActionExecutorProvider,
      Provider<TtsSpeaker> speakerProvider) {
    // The executor is resolved before the speaker because arguments are evaluated left to right.
    // If the executor provider throws, the speaker is not requested.
    return proxyProvideVoiceProcessor(
        module, voiceActionExecutorProvider.get(), speakerProvider.get());
  }

  public static VoiceProcessorFactory create(
      VoiceModule module,
      Provider<VoiceActionExecutor> voiceActionExecutorProvider,
      Provider<TtsSpeaker> speakerProvider) {
    // Stores the module and providers only, and resolves nothing until get.
    return new VoiceProcessorFactory(module, voiceActionExecutorProvider, speakerProvider);
  }

  /** Proxies {@link VoiceModule#provideVoiceProcessor(VoiceActionExecutor, TtsSpeaker)}. */
  public static AbstractVoiceController proxyProvideVoiceProcessor(
      VoiceModule instance,
      VoiceActionExecutor voiceActionExecutor,
      TtsSpeaker speaker) {
    // A null parser throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideVoiceProcessor(voiceActionExecutor, speaker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

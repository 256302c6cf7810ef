/*
 * Supplies a ShortcutsManager from ShortcutsModule.provideShortcutsManager, which builds one from
 * an AudioManager and Resources. Both values come from providers, and the AudioManager provider
 * matches the type AudioManagerFactory produces. get forwards to provideInstance, so every call
 * resolves both providers again and calls the module again.
 */
package com.allefen.automate.di;

import android.content.res.Resources;
import android.media.AudioManager;

import com.allefen.automate.shortcuts.ShortcutsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShortcutsManagerFactory implements Factory<ShortcutsManager> {
  private final ShortcutsModule module;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<Resources> resourcesProvider;

  public ShortcutsManagerFactory(
      ShortcutsModule module,
      Provider<AudioManager> audioManagerProvider,
      Provider<Resources> resourcesProvider) {
    this.module = module;
    this.audioManagerProvider = audioManagerProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public ShortcutsManager get() {
    return provideInstance(module, audioManagerProvider, resourcesProvider);
  }

  public static ShortcutsManager provideInstance(
      ShortcutsModule module,
      Provider<AudioManager> audioManagerProvider,
      Provider<Resources> resourcesProvider) {
    // The AudioManager is fetched before Resources, following argument order. If the first
    // provider throws, the second is never asked.
    return proxyProvideShortcutsManager(
        module, audioManagerProvider.get(), resourcesProvider.get());
  }

  public static ShortcutsManagerFactory create(
      ShortcutsModule module,
      Provider<AudioManager> audioManagerProvider,
      Provider<Resources> resourcesProvider) {
    // Only stores the module and providers, and resolves nothing until get.
    return new ShortcutsManagerFactory(module, audioManagerProvider, resourcesProvider);
  }

  /** Proxies {@link ShortcutsModule#provideShortcutsManager(AudioManager, Resources)}. */
  public static ShortcutsManager proxyProvideShortcutsManager(
      ShortcutsModule instance, AudioManager audioManager, Resources resources) {
    // A null manager throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideShortcutsManager(audioManager, resources),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Provides one singleton ShortcutsManager built from an AudioManager and Resources. It includes
 * AppModule and VoiceModule, and VoiceModule declares provideAudioManager.
 */
package com.allefen.automate.di;

import android.content.res.Resources;
import android.media.AudioManager;

import com.allefen.automate.shortcuts.ShortcutsManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
  includes = {
    AppModule.class,
    VoiceModule.class
  }
)
public class ShortcutsModule {
    @Provides @Singleton
    ShortcutsManager provideShortcutsManager(AudioManager audioManager, Resources resources) {
        return new ShortcutsManager(audioManager, resources);
    }
}

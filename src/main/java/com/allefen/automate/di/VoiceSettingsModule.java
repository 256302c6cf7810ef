/*
 * Lists a subcomponent that injects VoiceSettings; its Builder extends AndroidInjector.Builder, so
 * the VoiceSettings object is seeded before build() creates the subcomponent.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.VoiceSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = VoiceSettingsModule.VoiceSettingsSubcomponent.class)
public abstract class VoiceSettingsModule {

    @Subcomponent
    public interface VoiceSettingsSubcomponent extends AndroidInjector<VoiceSettings> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<VoiceSettings> {}
    }
}

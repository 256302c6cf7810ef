/*
 * Lists the subcomponent that injects MediaSettings; the nested Builder takes the MediaSettings
 * object through the inherited seeding step and builds an AndroidInjector for it.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.MediaSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MediaSettingsModule.MediaSettingsSubcomponent.class)
public abstract class MediaSettingsModule {

    @Subcomponent
    public interface MediaSettingsSubcomponent extends AndroidInjector<MediaSettings> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<MediaSettings> {}
    }
}

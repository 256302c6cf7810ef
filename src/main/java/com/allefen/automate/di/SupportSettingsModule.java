/*
 * Declares the subcomponent that injects SupportSettings; the Builder inherits
 * AndroidInjector.Builder, so the SupportSettings object is seeded before build() creates the
 * subcomponent.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.SupportSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = SupportSettingsModule.SupportSettingsSubcomponent.class)
public abstract class SupportSettingsModule {

    @Subcomponent
    public interface SupportSettingsSubcomponent extends AndroidInjector<SupportSettings> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<SupportSettings> {}
    }
}

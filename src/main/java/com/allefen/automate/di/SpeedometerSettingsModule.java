/*
 * Lists the subcomponent that injects SpeedometerSettings, with no bindings of its own; its
 * AndroidInjector.Builder is seeded with the SpeedometerSettings object before build() creates it.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.SpeedometerSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = SpeedometerSettingsModule.SpeedometerSettingsSubcomponent.class)
public abstract class SpeedometerSettingsModule {
    @Subcomponent
    public interface SpeedometerSettingsSubcomponent extends AndroidInjector<SpeedometerSettings> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<SpeedometerSettings> {}
    }
}

/*
 * Registers a subcomponent that injects MapSettings objects, built from the builder inherited from
 * AndroidInjector.Builder.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.MapSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MapSettingsModule.MapSettingsSubcomponent.class)
public abstract class MapSettingsModule {

    @Subcomponent
    public interface MapSettingsSubcomponent extends AndroidInjector<MapSettings> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MapSettings> {

        }
    }
}

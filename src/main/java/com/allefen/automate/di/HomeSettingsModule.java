/*
 * Declares an injector subcomponent for HomeSettings, with all of its bindings resolved from the
 * component that includes this module.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.HomeSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = HomeSettingsModule.HomeSettingsSubcomponent.class)
public abstract class HomeSettingsModule {

    @Subcomponent
    public interface HomeSettingsSubcomponent extends AndroidInjector<HomeSettings> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<HomeSettings> {

        }
    }
}

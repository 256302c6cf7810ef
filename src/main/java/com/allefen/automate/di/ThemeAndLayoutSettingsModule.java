/*
 * Holds the subcomponent that injects ThemeAndLayoutSettings, adding no bindings; a component
 * including this module can get its Builder, seed the object and build the injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.ThemeAndLayoutSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ThemeAndLayoutSettingsModule.ThemeAndLayoutSettingsSubcomponent.class)
public abstract class ThemeAndLayoutSettingsModule {
    @Subcomponent
    public interface ThemeAndLayoutSettingsSubcomponent  extends AndroidInjector<ThemeAndLayoutSettings> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<ThemeAndLayoutSettings> {}
    }
}

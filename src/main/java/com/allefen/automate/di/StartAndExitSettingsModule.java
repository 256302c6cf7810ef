/*
 * Registers a subcomponent that injects StartAndExitSettings; its Builder, inherited from
 * AndroidInjector.Builder, receives the StartAndExitSettings object before build() returns the
 * injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.StartAndExitSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = StartAndExitSettingsModule.StartAndExitSettingsSubcomponent.class)
public abstract class StartAndExitSettingsModule {
    @Subcomponent
    public interface StartAndExitSettingsSubcomponent  extends AndroidInjector<StartAndExitSettings> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<StartAndExitSettings> {}
    }
}

/*
 * Registers the subcomponent that injects SettingsActivity; its Builder extends
 * AndroidInjector.Builder, so the activity is seeded before build() produces the subcomponent.
 */
package com.allefen.automate.di;

import com.allefen.automate.SettingsActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = SettingsActivityModule.SettingsActivitySubcomponent.class)
public abstract class SettingsActivityModule {
    @Subcomponent
    public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {}
    }
}

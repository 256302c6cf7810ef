/*
 * Registers the subcomponent that injects PhoneSettings; its Builder comes from
 * AndroidInjector.Builder, so the PhoneSettings object is seeded before build() creates the
 * subcomponent.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.PhoneSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = PhoneSettingsModule.PhoneSettingsSubcomponent.class)
public abstract class PhoneSettingsModule {

    @Subcomponent
    public interface PhoneSettingsSubcomponent extends AndroidInjector<PhoneSettings> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<PhoneSettings> {}
    }
}

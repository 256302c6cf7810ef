/*
 * Declares the injector subcomponent for MessagingSettings; because the Builder extends
 * AndroidInjector.Builder, the target object must be seeded before build() returns the
 * subcomponent.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.MessagingSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MessagingSettingsModule.MessagingSettingsSubcomponent.class)
public abstract class MessagingSettingsModule {

    @Subcomponent
    public interface MessagingSettingsSubcomponent extends AndroidInjector<MessagingSettings> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<MessagingSettings> {}
    }
}

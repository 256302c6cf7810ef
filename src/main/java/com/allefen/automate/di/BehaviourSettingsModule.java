/*
 * Adds a subcomponent that injects BehaviourSettings objects to any component including this
 * module.
 */
package com.allefen.automate.di;

import com.allefen.automate.settings.fragments.BehaviourSettings;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = BehaviourSettingsModule.BehaviourSettingsSubcomponent.class)
public abstract class BehaviourSettingsModule {

    /**
     * With no modules listed, every dependency of BehaviourSettings has to be bound higher up.
     */
    @Subcomponent
    public interface BehaviourSettingsSubcomponent extends AndroidInjector<BehaviourSettings> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<BehaviourSettings> {

        }
    }
}

/*
 * Declares a subcomponent whose injector target is HeadsetPlugReceiver, letting a component that
 * includes this module inject such receivers.
 */
package com.allefen.automate.di;

import com.allefen.automate.launcher.HeadsetPlugReceiver;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = LauncherSubcomponentModule.LauncherSubcomponent.class)
public abstract class LauncherSubcomponentModule {

    @Subcomponent
    public interface LauncherSubcomponent extends AndroidInjector<HeadsetPlugReceiver> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<HeadsetPlugReceiver> {

        }
    }
}

/*
 * Declares a subcomponent whose injector target is BatteryReceiver, so including this module lets
 * a component inject members into BatteryReceiver objects.
 */
package com.allefen.automate.di;

import com.allefen.automate.launcher.BatteryReceiver;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = LauncherActivityModule.LauncherActivitySubcomponent.class)
public abstract class LauncherActivityModule {

    @Subcomponent
    public interface LauncherActivitySubcomponent extends AndroidInjector<BatteryReceiver> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<BatteryReceiver> {

        }
    }
}

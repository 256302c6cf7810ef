/*
 * Declares a subcomponent that injects WifiSignalReceiver; the inherited AndroidInjector.Builder
 * takes the receiver instance first, and build() then returns the injector for it.
 */
package com.allefen.automate.di;

import com.allefen.automate.network.WifiSignalReceiver;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ScreenInjectorModule.ScreenInjectorSubcomponent.class)
public abstract class ScreenInjectorModule {

    @Subcomponent
    public interface ScreenInjectorSubcomponent extends AndroidInjector<WifiSignalReceiver> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<WifiSignalReceiver> {}
    }
}

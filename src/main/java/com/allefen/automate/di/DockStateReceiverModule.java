/*
 * Registers a subcomponent that performs member injection on DockStateReceiver objects, seeded
 * with the receiver through its builder before being built.
 */
package com.allefen.automate.di;

import com.allefen.automate.launcher.DockStateReceiver;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = DockStateReceiverModule.DockStateReceiverSubcomponent.class)
public abstract class DockStateReceiverModule {

    @Subcomponent
    public interface DockStateReceiverSubcomponent extends AndroidInjector<DockStateReceiver> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<DockStateReceiver> {

        }
    }
}

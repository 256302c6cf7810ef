package com.allefen.automate.di;

import com.allefen.automate.service.DraradexGeofenceReceiver;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = DraradexReceiverModule.DraradexReceiverSubcomponent.class)
public abstract class DraradexReceiverModule {

    /**
     * Injects DraradexGeofenceReceiver; its bindings come only from the parent component, since
     * the subcomponent lists no modules.
     */
    @Subcomponent
    public interface DraradexReceiverSubcomponent extends AndroidInjector<DraradexGeofenceReceiver> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<DraradexGeofenceReceiver> {

        }
    }
}

/*
 * Registers a subcomponent that injects members into IncomingCallReciever objects.
 */
package com.allefen.automate.di;

import com.allefen.automate.phone.calls.IncomingCallReciever;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = IncomingCallReceiverModule.IncomingCallReceiverSubcomponent.class)
public abstract class IncomingCallReceiverModule {

    @Subcomponent
    public interface IncomingCallReceiverSubcomponent extends AndroidInjector<IncomingCallReciever> {
        /**
         * Inherited builder behaviour: seed the receiver, then build the subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<IncomingCallReciever> {

        }
    }
}

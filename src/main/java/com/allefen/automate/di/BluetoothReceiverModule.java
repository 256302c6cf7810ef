/*
 * Binds a subcomponent that injects members into BluetoothBroadcastReceiver objects.
 */
package com.allefen.automate.di;

import com.allefen.automate.bluetooth.BluetoothBroadcastReceiver;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = BluetoothReceiverModule.BluetoothReceiverSubcomponent.class)
public abstract class BluetoothReceiverModule {

    @Subcomponent
    public interface BluetoothReceiverSubcomponent extends AndroidInjector<BluetoothBroadcastReceiver> {
        /**
         * The inherited builder takes the receiver instance to inject before it builds the
         * subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<BluetoothBroadcastReceiver> {

        }
    }
}

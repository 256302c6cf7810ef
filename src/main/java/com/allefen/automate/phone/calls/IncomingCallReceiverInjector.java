/*
 * Dagger members injector that sets IncomingCallReciever's audioManager field to a value taken
 * from the AudioManager provider on each injection. injectMembers casts its argument, so any other
 * type throws ClassCastException.
 */
package com.allefen.automate.phone.calls;

import android.media.AudioManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallReceiverInjector implements MembersInjector {
    private Provider<AudioManager> audioManagerProvider;

    public IncomingCallReceiverInjector(Provider<AudioManager> audioManagerProvider) {
        this.audioManagerProvider = audioManagerProvider;
    }

    public static void injectAudioManager(IncomingCallReciever instance, AudioManager audioManager) {
        instance.audioManager = audioManager;
    }

    public void injectReceiver(IncomingCallReciever instance) {
        injectAudioManager(instance, this.audioManagerProvider.get());
    }

    @Override
    public void injectMembers(Object instance) {
        injectReceiver((IncomingCallReciever) instance);
    }
}

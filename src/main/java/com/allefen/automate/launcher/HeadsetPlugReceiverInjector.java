/*
 * Sets both injected fields of a HeadsetPlugReceiver from its two providers each time
 * injectMembers runs, with the audio manager set before the launch manager.
 */
package com.allefen.automate.launcher;

import android.media.AudioManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HeadsetPlugReceiverInjector
    implements MembersInjector<HeadsetPlugReceiver> {
  private Provider<AudioManager> audioManagerProvider;
  private Provider<LaunchManager> launchManagerProvider;

  public HeadsetPlugReceiverInjector(Provider<AudioManager> audioManagerProvider,
      Provider<LaunchManager> launchManagerProvider) {
    this.audioManagerProvider = audioManagerProvider;
    this.launchManagerProvider = launchManagerProvider;
  }

  /**
   * Writes the package-visible field directly, so callers in this package can inject without an
   * injector instance.
   */
  public static void injectAudioManager(HeadsetPlugReceiver instance, AudioManager audioManager) {
    instance.audioManager = audioManager;
  }

  public static void injectLaunchManager(HeadsetPlugReceiver instance, LaunchManager launchManager) {
      instance.launchManager = launchManager;
    }

  @Override
  public void injectMembers(HeadsetPlugReceiver instance) {
    // The providers are queried at injection time rather than in the constructor, so each receiver
    // gets whatever they supply at that moment.
    injectAudioManager(instance, audioManagerProvider.get());
    injectLaunchManager(instance, launchManagerProvider.get());
  }

}

package com.allefen.automate.bluetooth;

import com.allefen.automate.launcher.LaunchManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BluetoothBroadcastReceiver_MembersInjector
    implements MembersInjector<BluetoothBroadcastReceiver> {
  private final Provider<LaunchManager> launchManagerProvider;

  public BluetoothBroadcastReceiver_MembersInjector(Provider<LaunchManager> launchManagerProvider) {
    this.launchManagerProvider = launchManagerProvider;
  }

  @Override
  public void injectMembers(BluetoothBroadcastReceiver instance) {
    injectLaunchManager(instance, launchManagerProvider.get());
  }

  public static void injectLaunchManager(BluetoothBroadcastReceiver instance, LaunchManager launchManager) {
    instance.launchManager = launchManager;
  }
}

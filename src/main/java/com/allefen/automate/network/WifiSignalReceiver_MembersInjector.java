package com.allefen.automate.network;

import com.allefen.automate.launcher.LaunchManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the receiver's launcher field from launcherProvider.
 */
public final class WifiSignalReceiver_MembersInjector
    implements MembersInjector<WifiSignalReceiver> {
  private Provider<LaunchManager> launcherProvider;

  @Override
  public void injectMembers(WifiSignalReceiver instance) {
    injectFields(instance);
  }

  public static void injectLauncher(WifiSignalReceiver instance, LaunchManager launcher) {
    instance.launcher = launcher;
  }

  public void injectFields(WifiSignalReceiver instance) {
    // Calls get() on each injection. The provider decides whether the same LaunchManager is
    // returned each time.
    injectLauncher(instance, launcherProvider.get());
  }
}

/*
 * Dagger members injector for WifiSignalReceiver: injectMembers goes through injectFields to
 * injectLauncher, which writes a LaunchManager from the provider into the receiver's
 * package-visible launcher field.
 */
package com.allefen.automate.network;

import com.allefen.automate.launcher.LaunchManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiSignalReceiver_MembersInjector
    implements MembersInjector<WifiSignalReceiver> {
  private final Provider<LaunchManager> launcherProvider;

  public WifiSignalReceiver_MembersInjector(Provider<LaunchManager> launcherProvider) {
    this.launcherProvider = launcherProvider;
  }

  public static MembersInjector<WifiSignalReceiver> create(
      Provider<LaunchManager> launcherProvider) {
    return new WifiSignalReceiver_MembersInjector(launcherProvider);
  }

  @Override
  public void injectMembers(WifiSignalReceiver instance) {
    injectFields(instance);
  }

  public static void injectLauncher(WifiSignalReceiver instance, LaunchManager launcher) {
    instance.launcher = launcher;
  }

  public void injectFields(WifiSignalReceiver instance) {
    // get is called on every injection, so the provider decides whether receivers share one
    // LaunchManager.
    injectLauncher(instance, launcherProvider.get());
  }
}

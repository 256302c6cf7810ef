/*
 * Fills a DockStateReceiver's chargerHandler field with a LaunchManager taken from the provider on
 * each injectMembers call. The static method lets callers set that field directly without an
 * injector instance.
 */
package com.allefen.automate.launcher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DockStateReceiverInjector implements MembersInjector<DockStateReceiver>{
  private Provider<LaunchManager> launchManagerProvider;

  public DockStateReceiverInjector(Provider<LaunchManager> launchManagerProvider) {
    this.launchManagerProvider = launchManagerProvider;
  }

  public static void injectLaunchManager(DockStateReceiver instance, LaunchManager launchManager) {
    instance.chargerHandler = launchManager;
  }

  @Override
  public void injectMembers(DockStateReceiver instance) {
    injectLaunchManager(instance, launchManagerProvider.get());
  }
  
}

package com.allefen.automate.launcher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatteryReceiverMembersInjector implements MembersInjector<BatteryReceiver> {
  private final Provider<LaunchManager> chargerHandlerProvider;

  public BatteryReceiverMembersInjector(Provider<LaunchManager> chargerHandlerProvider) {
    this.chargerHandlerProvider = chargerHandlerProvider;
  }

  @Override
  public void injectMembers(BatteryReceiver instance) {
    injectChargerHandler(instance, chargerHandlerProvider.get());
  }

  public static void injectChargerHandler(BatteryReceiver instance, LaunchManager chargerHandler) {
    instance.chargerHandler = chargerHandler;
  }
}

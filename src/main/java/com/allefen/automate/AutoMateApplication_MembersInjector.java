/*
 * Fills the three Android injector fields of an AutoMateApplication from providers passed to the
 * constructor. The constructor only stores the providers and fetches nothing. injectApplication
 * calls get() on each provider and writes each result through the matching static setter.
 * injectMembers is the untyped MembersInjector entry point and casts its argument, so anything
 * other than an AutoMateApplication throws ClassCastException.
 */
package com.allefen.automate;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AutoMateApplication_MembersInjector implements MembersInjector {
  private Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;

  private Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider;

  private Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;

  public AutoMateApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider) {
    this.activityInjectorProvider = activityInjectorProvider;
    this.broadcastReceiverInjectorProvider = broadcastReceiverInjectorProvider;
    this.serviceInjectorProvider = serviceInjectorProvider;
  }

  /**
   * Assigns the field directly on the instance, so the field must be visible from this package.
   * Callers can set one injector without going through a provider.
   */
  public static void setActivityInjector(AutoMateApplication instance, DispatchingAndroidInjector<Activity> activityInjector) {
    instance.activityInjector = activityInjector;
  }

  public static void setBroadcastReceiverInjector(AutoMateApplication instance, DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector) {
    instance.broadcastReceiverInjector = broadcastReceiverInjector;
  }

  public static void setServiceInjector(AutoMateApplication instance, DispatchingAndroidInjector<Service> serviceInjector) {
    instance.serviceInjector = serviceInjector;
  }

  /**
   * Runs in a fixed order: activity, broadcast receiver, service. get() is called again on each
   * run, so every call assigns whatever the providers return at that moment.
   */
  public void injectApplication(AutoMateApplication instance) {
    setActivityInjector(instance, activityInjectorProvider.get());
    setBroadcastReceiverInjector(instance, broadcastReceiverInjectorProvider.get());
    setServiceInjector(instance, serviceInjectorProvider.get());
  }

  @Override
  public void injectMembers(Object instance) {
    injectApplication((AutoMateApplication) instance);
  }
}

/*
 * Injects the single TelephonyManager field of an EmailActivity: each call to injectMembers takes
 * a value from the stored provider and assigns it through the static setter, which can also be
 * called alone.
 */
package com.allefen.automate;

import android.telephony.TelephonyManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailActivity_MembersInjector implements MembersInjector<EmailActivity> {
  private Provider<TelephonyManager> telephonyManagerProvider;

  public EmailActivity_MembersInjector(Provider<TelephonyManager> telephonyManagerProvider) {
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public void injectMembers(EmailActivity instance) {
    setTelephonyManager(instance, telephonyManagerProvider.get());
  }

  public static void setTelephonyManager(EmailActivity instance, TelephonyManager telephonyManager) {
    instance.telephonyManager = telephonyManager;
  }
}

/*
 * Sets DraradexGeofenceReceiver's locationSource and voiceAlerts fields from two providers.
 * injectMembers takes one value from each provider on every call and assigns it through the static
 * setters. Those setters write the fields directly, so the receiver's fields must stay
 * non-private.
 */
package com.allefen.automate.service;

import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DraradexGeofenceReceiver_MembersInjector implements MembersInjector<DraradexGeofenceReceiver> {
  private Provider<LocationTracker> locationSourceProvider;
  private Provider<TtsSpeaker> voiceAlertsProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public DraradexGeofenceReceiver_MembersInjector(Provider<LocationTracker> locationSourceProvider,
      Provider<TtsSpeaker> voiceAlertsProvider) {
    this.locationSourceProvider = locationSourceProvider;
    this.voiceAlertsProvider = voiceAlertsProvider;
  }

  public static MembersInjector<DraradexGeofenceReceiver> create(
      Provider<LocationTracker> locationSourceProvider, Provider<TtsSpeaker> voiceAlertsProvider) {
    return new DraradexGeofenceReceiver_MembersInjector(locationSourceProvider, voiceAlertsProvider);
  }

  public static void injectLocationSource(DraradexGeofenceReceiver instance, LocationTracker locationSource) {
    instance.locationSource = locationSource;
  }

  public static void injectVoiceAlerts(DraradexGeofenceReceiver instance, TtsSpeaker voiceAlerts) {
    instance.voiceAlerts = voiceAlerts;
  }

  @Override
  public void injectMembers(DraradexGeofenceReceiver instance) {
    // Values come from the providers at injection time, once for each receiver instance injected.
    injectLocationSource(instance, locationSourceProvider.get());
    injectVoiceAlerts(instance, voiceAlertsProvider.get());
  }
}

/*
 * Builds WeatherUpdater instances for Dagger from three javax.inject Providers, one for each
 * constructor argument.
 */
package com.allefen.automate.home;

import android.content.res.Resources;

import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherUpdaterFactory implements Factory<WeatherUpdater> {
  private final Provider<LocationTracker> locationProvider;

  private final Provider<TtsSpeaker> voiceProvider;

  private final Provider<Resources> resourcesProvider;

  public WeatherUpdaterFactory(
      Provider<LocationTracker> locationProvider,
      Provider<TtsSpeaker> voiceProvider,
      Provider<Resources> resourcesProvider) {
    this.locationProvider = locationProvider;
    this.voiceProvider = voiceProvider;
    this.resourcesProvider = resourcesProvider;
  }

  /**
   * Resolves each Provider on every call and constructs a new WeatherUpdater; the factory keeps no
   * instance of its own.
   */
  @Override
  public WeatherUpdater get() {
    return provideInstance(locationProvider, voiceProvider, resourcesProvider);
  }

  /**
   * Static path that does the same construction from providers passed in, so callers need no
   * factory object.
   */
  public static WeatherUpdater provideInstance(
      Provider<LocationTracker> locationProvider,
      Provider<TtsSpeaker> voiceProvider,
      Provider<Resources> resourcesProvider) {
    return new WeatherUpdater(locationProvider.get(), voiceProvider.get(), resourcesProvider.get());
  }

  /**
   * Wraps the three providers in a factory without resolving them, so nothing is built until get()
   * is called.
   */
  public static WeatherUpdaterFactory create(
      Provider<LocationTracker> locationProvider,
      Provider<TtsSpeaker> voiceProvider,
      Provider<Resources> resourcesProvider) {
    return new WeatherUpdaterFactory(locationProvider, voiceProvider, resourcesProvider);
  }
}

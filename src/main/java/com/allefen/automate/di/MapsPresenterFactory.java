/*
 * Resolves a Context, a TtsSpeaker, a LocationTracker, a LocationEngine and an ApiConstants, and
 * hands them to the module to obtain a BaseRouteController. get passes the stored providers to
 * provideInstance, which asks each one for a value and forwards the values to
 * proxyProvideMapsPresenter. The TtsSpeaker type matches VoiceControllerFactory's output, and the
 * ApiConstants type matches SettingsFactory's output. The resulting BaseRouteController is itself
 * an input type of NavigationControllerFactory.
 */
package com.allefen.automate.di;

import android.content.Context;

import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.voice.TtsSpeaker;
import com.mapbox.android.core.location.LocationEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Yields the BaseRouteController from the module's provideMapsService, fed by a context,
 * TtsSpeaker, LocationTracker, LocationEngine and ApiConstants.
 */
public final class MapsPresenterFactory implements Factory<BaseRouteController> {
  private final LocationModule module;

  private final Provider<Context> contextProvider;

  /**
   * The speaker this provider returns depends on VoiceModule, which keeps one TtsSpeaker per
   * module instance.
   */
  private final Provider<TtsSpeaker> speakerProvider;

  private final Provider<LocationTracker> locationTrackerProvider;

  private final Provider<LocationEngine> locationEngineProvider;

  /**
   * Supplies the ApiConstants object that reaches provideMapsService as its last argument.
   */
  private final Provider<ApiConstants> settingsProvider;

  public MapsPresenterFactory(
      LocationModule module,
      Provider<Context> contextProvider,
      Provider<TtsSpeaker> speakerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<ApiConstants> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.speakerProvider = speakerProvider;
    this.locationTrackerProvider = locationTrackerProvider;
    this.locationEngineProvider = locationEngineProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public BaseRouteController get() {
    return provideInstance(
        module,
        contextProvider,
        speakerProvider,
        locationTrackerProvider,
        locationEngineProvider,
        settingsProvider);
  }

  public static BaseRouteController provideInstance(
      LocationModule module,
      Provider<Context> contextProvider,
      Provider<TtsSpeaker> speakerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<ApiConstants> settingsProvider) {
    // Arguments resolve left to right: Context, speaker, tracker, engine, then settings. A
    // provider that throws stops the providers after it from being asked.
    return proxyProvideMapsPresenter(
        module,
        contextProvider.get(),
        speakerProvider.get(),
        locationTrackerProvider.get(),
        locationEngineProvider.get(),
        settingsProvider.get());
  }

  public static MapsPresenterFactory create(
      LocationModule module,
      Provider<Context> contextProvider,
      Provider<TtsSpeaker> speakerProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<LocationEngine> locationEngineProvider,
      Provider<ApiConstants> settingsProvider) {
    // Only references are stored, and no dependency is resolved until get runs.
    return new MapsPresenterFactory(
        module,
        contextProvider,
        speakerProvider,
        locationTrackerProvider,
        locationEngineProvider,
        settingsProvider);
  }

  /** Proxies {@link LocationModule#provideMapsService(Context, TtsSpeaker, LocationTracker, LocationEngine, ApiConstants)}. */
  public static BaseRouteController proxyProvideMapsPresenter(
      LocationModule instance,
      Context context,
      TtsSpeaker speaker,
      LocationTracker locationTracker,
      LocationEngine locationEngine,
      ApiConstants settings) {
    // A null route controller throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideMapsService(context, speaker, locationTracker, locationEngine, settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

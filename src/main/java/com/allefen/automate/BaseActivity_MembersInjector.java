/*
 * Injects BaseActivity's dependencies. The constructor stores twelve providers, and injectMembers
 * asks each one for a value and assigns it through a matching static setter that writes the
 * activity field directly. Nothing is cached here, so whether repeated injections share instances
 * depends on each provider's own scoping. Several provider names differ from the field they feed,
 * as the comments below note.
 */
package com.allefen.automate;

import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.shortcuts.ShortcutsManager;
import com.allefen.automate.ui.themes.ThemeManager;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills twelve activity fields in a fixed order, taking one value from each provider per call.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Supplies a MusicPlayer that is stored in the musicController field.
   */
  private Provider<MusicPlayer> musicControllerProvider;

  private Provider<AudioManager> audioManagerProvider;

  private Provider<InputMethodManager> inputMethodManagerProvider;

  /**
   * Supplies the Fragment-typed dispatching injector, which is stored in the activity's
   * fragmentInjector field.
   */
  private Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjectorProvider;

  /**
   * Feeds the activity's serviceController field; the activity has no field named service.
   */
  private Provider<LocationUpdater> serviceProvider;

  /**
   * Supplies a ContactManager that is stored in callLogRepository.
   */
  private Provider<ContactManager> callLogRepositoryProvider;

  /**
   * Supplies a TtsSpeaker that is stored in voiceFeedback.
   */
  private Provider<TtsSpeaker> voiceFeedbackProvider;

  private Provider<BaseRouteController> routeControllerProvider;

  /**
   * Supplies the AbstractVoiceController stored in voiceInput; the concrete subtype is whatever
   * this provider returns.
   */
  private Provider<AbstractVoiceController> voiceInputProvider;

  private Provider<ThemeManager> themeManagerProvider;

  private Provider<TelephonyManager> telephonyManagerProvider;

  /**
   * Supplies a ShortcutsManager that is stored in shortcutHandler.
   */
  private Provider<ShortcutsManager> shortcutHandlerProvider;

  /**
   * Providers are stored without null checks, so a null provider fails only later, when
   * injectMembers calls get on it.
   */
  public BaseActivity_MembersInjector(
      Provider<MusicPlayer> musicControllerProvider,
      Provider<AudioManager> audioManagerProvider,
      Provider<InputMethodManager> inputMethodManagerProvider,
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjectorProvider,
      Provider<LocationUpdater> serviceProvider,
      Provider<ContactManager> callLogRepositoryProvider,
      Provider<TtsSpeaker> voiceFeedbackProvider,
      Provider<BaseRouteController> routeControllerProvider,
      Provider<AbstractVoiceController> voiceInputProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<ShortcutsManager> shortcutHandlerProvider) {
    this.musicControllerProvider = musicControllerProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.inputMethodManagerProvider = inputMethodManagerProvider;
    this.dispatchingInjectorProvider = dispatchingInjectorProvider;
    this.serviceProvider = serviceProvider;
    this.callLogRepositoryProvider = callLogRepositoryProvider;
    this.voiceFeedbackProvider = voiceFeedbackProvider;
    this.routeControllerProvider = routeControllerProvider;
    this.voiceInputProvider = voiceInputProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.shortcutHandlerProvider = shortcutHandlerProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each get runs here, in this order, so a provider that throws leaves the fields before it set
    // and the ones after it untouched.
    setMusicController(instance, musicControllerProvider.get());
    setAudioManager(instance, audioManagerProvider.get());
    setInputMethodManager(instance, inputMethodManagerProvider.get());
    setDispatchingInjector(instance, dispatchingInjectorProvider.get());
    setServiceController(instance, serviceProvider.get());
    setCallLogRepository(instance, callLogRepositoryProvider.get());
    setVoiceFeedback(instance, voiceFeedbackProvider.get());
    setRouteController(instance, routeControllerProvider.get());
    setVoiceInput(instance, voiceInputProvider.get());
    setThemeManager(instance, themeManagerProvider.get());
    setTelephonyManager(instance, telephonyManagerProvider.get());
    setShortcutHandler(instance, shortcutHandlerProvider.get());
  }

  /**
   * Each setter assigns one field with no checks and can be called alone to replace a single
   * dependency without touching the others.
   */
  public static void setMusicController(BaseActivity instance, MusicPlayer musicController) {
    instance.musicController = musicController;
  }

  public static void setAudioManager(BaseActivity instance, AudioManager audioManager) {
    instance.audioManager = audioManager;
  }

  public static void setInputMethodManager(BaseActivity instance, InputMethodManager inputMethodManager) {
    instance.inputMethodManager = inputMethodManager;
  }

  public static void setDispatchingInjector(BaseActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }

  /**
   * Named after the serviceController field it writes, not after serviceProvider, which supplies
   * the value.
   */
  public static void setServiceController(BaseActivity instance, LocationUpdater serviceController) {
    instance.serviceController = serviceController;
  }

  public static void setCallLogRepository(BaseActivity instance, ContactManager callLogRepository) {
    instance.callLogRepository = callLogRepository;
  }

  public static void setVoiceFeedback(BaseActivity instance, TtsSpeaker voiceFeedback) {
    instance.voiceFeedback = voiceFeedback;
  }

  public static void setRouteController(BaseActivity instance, BaseRouteController routeController) {
    instance.routeController = routeController;
  }

  public static void setVoiceInput(BaseActivity instance, AbstractVoiceController voiceInput) {
    instance.voiceInput = voiceInput;
  }

  public static void setThemeManager(BaseActivity instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  public static void setTelephonyManager(BaseActivity instance, TelephonyManager telephonyManager) {
    instance.telephonyManager = telephonyManager;
  }

  public static void setShortcutHandler(BaseActivity instance, ShortcutsManager shortcutHandler) {
    instance.shortcutHandler = shortcutHandler;
  }
}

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
 * Several setter and provider names differ from the fields they write. setMusicService writes
 * musicController, setServiceController writes serviceController, and setPhoneService writes
 * callLogRepository. setVoiceFeedback takes voiceBridgeProvider and writes voiceFeedback.
 * setMapsHelper takes mapsProvider and writes locationTracker. setVoiceService takes voiceProvider
 * and writes voiceInput. setShortcutManager takes shortcutProvider and writes shortcutHandler.
 * When renaming a field, change the matching setter, not the one with the similar name.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private Provider<MusicPlayer> musicServiceProvider;

  private Provider<AudioManager> audioManagerProvider;

  private Provider<InputMethodManager> inputMethodManagerProvider;

  private Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjectorProvider;

  private Provider<LocationUpdater> serviceProvider;

  private Provider<ContactManager> phoneServiceProvider;

  private Provider<TtsSpeaker> voiceBridgeProvider;

  private Provider<BaseRouteController> mapsProvider;

  private Provider<AbstractVoiceController> voiceProvider;

  private Provider<ThemeManager> themeManagerProvider;

  private Provider<TelephonyManager> telephonyManagerProvider;

  private Provider<ShortcutsManager> shortcutProvider;

  public BaseActivity_MembersInjector(
      Provider<MusicPlayer> musicServiceProvider,
      Provider<AudioManager> audioManagerProvider,
      Provider<InputMethodManager> inputMethodManagerProvider,
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjectorProvider,
      Provider<LocationUpdater> serviceProvider,
      Provider<ContactManager> phoneServiceProvider,
      Provider<TtsSpeaker> voiceBridgeProvider,
      Provider<BaseRouteController> mapsProvider,
      Provider<AbstractVoiceController> voiceProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<ShortcutsManager> shortcutProvider) {
    this.musicServiceProvider = musicServiceProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.inputMethodManagerProvider = inputMethodManagerProvider;
    this.dispatchingInjectorProvider = dispatchingInjectorProvider;
    this.serviceProvider = serviceProvider;
    this.phoneServiceProvider = phoneServiceProvider;
    this.voiceBridgeProvider = voiceBridgeProvider;
    this.mapsProvider = mapsProvider;
    this.voiceProvider = voiceProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.shortcutProvider = shortcutProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    setMusicService(instance, musicServiceProvider.get());
    setAudioManager(instance, audioManagerProvider.get());
    setInputMethodManager(instance, inputMethodManagerProvider.get());
    setDispatchingInjector(instance, dispatchingInjectorProvider.get());
    setServiceController(instance, serviceProvider.get());
    setPhoneService(instance, phoneServiceProvider.get());
    setVoiceFeedback(instance, voiceBridgeProvider.get());
    setMapsHelper(instance, mapsProvider.get());
    setVoiceService(instance, voiceProvider.get());
    setThemeManager(instance, themeManagerProvider.get());
    setTelephonyManager(instance, telephonyManagerProvider.get());
    setShortcutManager(instance, shortcutProvider.get());
  }

  /**
   * Each setter writes its field directly, so those fields must stay visible from this package.
   */
  public static void setMusicService(BaseActivity instance, MusicPlayer musicController) {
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

  public static void setServiceController(BaseActivity instance, LocationUpdater serviceController) {
    instance.serviceController = serviceController;
  }

  public static void setPhoneService(BaseActivity instance, ContactManager callLogRepository) {
    instance.callLogRepository = callLogRepository;
  }

  public static void setVoiceFeedback(BaseActivity instance, TtsSpeaker voiceFeedback) {
    instance.voiceFeedback = voiceFeedback;
  }

  public static void setMapsHelper(BaseActivity instance, BaseRouteController locationTracker) {
    instance.locationTracker = locationTracker;
  }

  public static void setVoiceService(BaseActivity instance, AbstractVoiceController voiceInput) {
    instance.voiceInput = voiceInput;
  }

  public static void setThemeManager(BaseActivity instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  public static void setTelephonyManager(BaseActivity instance, TelephonyManager telephonyManager) {
    instance.telephonyManager = telephonyManager;
  }

  public static void setShortcutManager(BaseActivity instance, ShortcutsManager shortcutHandler) {
    instance.shortcutHandler = shortcutHandler;
  }
}

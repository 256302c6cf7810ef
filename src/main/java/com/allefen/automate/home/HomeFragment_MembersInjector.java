package com.allefen.automate.home;

import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

/**
 * Each static method writes one of HomeFragment's injected fields; the base-fragment fields go
 * through AutoMateFragment_MembersInjector.
 */
public final class HomeFragment_MembersInjector {
  public static void injectWeatherUpdater(HomeFragment instance, WeatherUpdater weatherUpdater) {
    instance.weatherUpdater = weatherUpdater;
  }

  public static void injectLocationTracker(HomeFragment instance, LocationTracker locationTracker) {
    instance.locationTracker = locationTracker;
  }

  public static void injectContactManager(HomeFragment instance, ContactManager contactManager) {
    instance.contactManager = contactManager;
  }

  public static void injectVoiceBridge(HomeFragment instance, TtsSpeaker voiceBridge) {
    instance.voiceBridge = voiceBridge;
  }

  public static void injectVoiceController(HomeFragment instance, AbstractVoiceController voiceController) {
    instance.voiceController = voiceController;
  }

  public static void injectMusicPlayer(HomeFragment instance, MusicPlayer musicPlayer) {
    instance.musicPlayer = musicPlayer;
  }
}

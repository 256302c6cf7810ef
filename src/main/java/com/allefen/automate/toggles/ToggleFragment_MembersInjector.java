/*
 * Fills the dependency fields of a ToggleFragment from four providers passed to the constructor.
 * injectMembers casts its argument and calls injectFields. injectFields first sets the theme
 * manager and location updater through the base fragment's injector, then sets mediaManager and
 * audioManager through the static helpers. Each injection calls get() once on every provider, so
 * whether instances are shared depends on the providers. Passing an object that is not a
 * ToggleFragment throws a ClassCastException.
 */
package com.allefen.automate.toggles;

import android.media.AudioManager;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToggleFragment_MembersInjector implements MembersInjector {
  private Provider<ThemeManager> themeManagerProvider;

  private Provider<LocationUpdater> serviceProvider;

  private Provider<MusicPlayer> mediaManagerProvider;

  private Provider<AudioManager> audioManagerProvider;

  public ToggleFragment_MembersInjector(
      Provider<ThemeManager> themeManagerProvider,
      Provider<LocationUpdater> serviceProvider,
      Provider<MusicPlayer> mediaManagerProvider,
      Provider<AudioManager> audioManagerProvider) {
    this.themeManagerProvider = themeManagerProvider;
    this.serviceProvider = serviceProvider;
    this.mediaManagerProvider = mediaManagerProvider;
    this.audioManagerProvider = audioManagerProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((ToggleFragment) instance);
  }

  /**
   * Static, so a single field can be set without the providers; it writes the package-visible
   * field directly.
   */
  public static void injectAudioManager(ToggleFragment instance, AudioManager audioManager) {
    instance.audioManager = audioManager;
  }

  public static void injectMediaManager(ToggleFragment instance, MusicPlayer mediaManager) {
    instance.mediaManager = mediaManager;
  }

  public void injectFields(ToggleFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(
        instance,
        themeManagerProvider.get());
    AutoMateFragment_MembersInjector.setService(
        instance,
        serviceProvider.get());
    injectMediaManager(instance, mediaManagerProvider.get());
    injectAudioManager(instance, audioManagerProvider.get());
  }
}

/*
 * Dagger members injector for MusicFragment. injectMembers casts the instance and fills four
 * fields: its theme manager, location updater service, music player and audio manager. Each value
 * is drawn from its provider at injection time.
 */
package com.allefen.automate.music;

import android.media.AudioManager;

import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicFragmentInjector implements MembersInjector {
  private Provider<ThemeManager> themeManagerProvider;
  private Provider<LocationUpdater> serviceProvider;
  private Provider<MusicPlayer> playerProvider;
  private Provider<AudioManager> audioManagerProvider;

  public MusicFragmentInjector(Provider<ThemeManager> themeManagerProvider,
      Provider<LocationUpdater> serviceProvider, Provider<MusicPlayer> playerProvider,
      Provider<AudioManager> audioManagerProvider) {
    this.themeManagerProvider = themeManagerProvider;
    this.serviceProvider = serviceProvider;
    this.playerProvider = playerProvider;
    this.audioManagerProvider = audioManagerProvider;
  }

  public static void setAudioManager(MusicFragment instance, AudioManager audioManager) {
    instance.audioManager = audioManager;
  }

  public static void setMusicPlayer(MusicFragment instance, MusicPlayer musicPlayer) {
    instance.mediaController = musicPlayer;
  }

  /**
   * The two inherited fields are set first through the base fragment's injector, then this
   * fragment's own player and audio manager fields.
   */
  public void injectFragment(MusicFragment instance) {
    AutoMateFragment_MembersInjector.setThemeManager(instance, themeManagerProvider.get());
    AutoMateFragment_MembersInjector.setService(instance, serviceProvider.get());
    setMusicPlayer(instance, playerProvider.get());
    setAudioManager(instance, audioManagerProvider.get());
  }

  @Override public void injectMembers(Object instance) {
    // Throws ClassCastException if handed anything other than a MusicFragment.
    injectFragment((MusicFragment) instance);
  }
}

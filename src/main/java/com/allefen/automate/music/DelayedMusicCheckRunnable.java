/*
 * Deferred task that autoStartMusic posts four seconds after launch; it runs
 * MusicUtils.resumeAfterMedia with the audio manager and player captured at construction.
 */
package com.allefen.automate.music;

import android.media.AudioManager;

final class DelayedMusicCheckRunnable implements Runnable {
  private final AudioManager audioManager;
  private final MusicPlayer mediaController;

  DelayedMusicCheckRunnable(AudioManager audioManager, MusicPlayer mediaController) {
    this.audioManager = audioManager;
    this.mediaController = mediaController;
  }

  @Override public void run() {
    MusicUtils.resumeAfterMedia(audioManager, mediaController);
  }
}

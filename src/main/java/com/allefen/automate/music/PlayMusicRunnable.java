/*
 * Stateless shared task that broadcasts a PLAY media command; autoStartMusic posts it.
 */
package com.allefen.automate.music;

final class PlayMusicRunnable implements Runnable {
  static final Runnable instance = new PlayMusicRunnable();

  private PlayMusicRunnable() {
    super();
  }

  @Override public void run() {
    MusicUtils.playMusic();
  }
}

/*
 * Stateless shared task, posted by scheduleReturnAfterMedia, that clears the return flag and goes
 * home.
 */
package com.allefen.automate.music;

final class ReturnAfterMediaRunnable implements Runnable {
  static final Runnable instance = new ReturnAfterMediaRunnable();

  private ReturnAfterMediaRunnable() {
    super();
  }

  @Override public void run() {
    MusicUtils.clearReturnAfterMedia();
  }
}

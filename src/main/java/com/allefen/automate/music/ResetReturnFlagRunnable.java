/*
 * Stateless shared task, posted after the configured return time, that launches the default home
 * screen.
 */
package com.allefen.automate.music;

import com.allefen.automate.AppUtils;

final class ResetReturnFlagRunnable implements Runnable {
  static final Runnable instance = new ResetReturnFlagRunnable();

  private ResetReturnFlagRunnable() {
    super();
  }

  @Override public void run() {
    AppUtils.launchHomeDefault();
  }
}

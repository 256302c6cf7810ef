/*
 * Click handler that passes its fixed action string and the clicked view to
 * MusicFragment.launchPlayer.
 */
package com.allefen.automate.music;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
  private final String action;

  ActionClickListener(String action) {
    this.action = action;
  }

  @Override public void onClick(View clicked) {
    MusicFragment.launchPlayer(action, clicked);
  }
}

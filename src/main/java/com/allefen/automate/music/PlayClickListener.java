/*
 * Click handler that holds a fragment reference and forwards each clicked view to its
 * onPlayPauseClick.
 */
package com.allefen.automate.music;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
  private final MusicFragment fragment;

  PlayClickListener(MusicFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View clicked) {
    fragment.onPlayPauseClick(clicked);
  }
}

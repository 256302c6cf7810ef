/*
 * Click handler that holds a fragment and forwards the clicked view to its onPrevClick.
 */
package com.allefen.automate.music;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
  private final MusicFragment fragment;

  PauseClickListener(MusicFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View clicked) {
    fragment.onPrevClick(clicked);
  }
}

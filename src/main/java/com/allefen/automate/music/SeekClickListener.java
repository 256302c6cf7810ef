package com.allefen.automate.music;

import android.view.View;

/**
 * Forwards clicks and the clicked view to the fragment's onNext30Click.
 */
final class SeekClickListener implements View.OnClickListener {
  private final MusicFragment fragment;

  SeekClickListener(MusicFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View clicked) {
    fragment.onNext30Click(clicked);
  }
}

/*
 * Click handler that holds a fragment and forwards the clicked view to its onNextClick.
 */
package com.allefen.automate.music;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
  private final MusicFragment fragment;

  NextClickListener(MusicFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View clicked) {
    fragment.onNextClick(clicked);
  }
}

/*
 * Click handler that holds a fragment and forwards the clicked view to its onPrev30Click.
 */
package com.allefen.automate.music;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {
  private final MusicFragment fragment;

  PrevClickListener(MusicFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View clicked) {
    fragment.onPrev30Click(clicked);
  }
}

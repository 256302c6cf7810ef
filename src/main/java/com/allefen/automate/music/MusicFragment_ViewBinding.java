/*
 * Butter Knife binding that wires MusicFragment's view fields to the views of an inflated layout
 * and later clears them. The constructor looks up each view by resource id in source, casting
 * where a type is given. unbind nulls all sixteen of those fields so the fragment no longer holds
 * the view hierarchy. The fragment reference is the binding's only state, and it also marks
 * whether unbind has already run.
 */
package com.allefen.automate.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;

public class MusicFragment_ViewBinding implements Unbinder {
  private MusicFragment fragment;

  /**
   * Must run on the main thread. findRequiredView throws IllegalStateException naming the quoted
   * field when an id is missing from source, so a layout lacking any of these ids fails here
   * rather than later.
   */
  @UiThread
  public MusicFragment_ViewBinding(MusicFragment fragment, View source) {
    this.fragment = fragment;

    fragment.musicMenu = Utils.findRequiredViewAsType(source, R.id.music_button_holder, "field 'musicMenu'", LinearLayout.class);
    fragment.albumCover = Utils.findRequiredViewAsType(source, R.id.music_album_cover, "field 'albumCover'", ImageView.class);
    fragment.albumCoverTemp = Utils.findRequiredViewAsType(source, R.id.music_album_cover_temp, "field 'albumCoverTemp'", ImageView.class);
    fragment.appIcon = Utils.findRequiredViewAsType(source, R.id.music_app_icon, "field 'appIcon'", ImageView.class);
    // These two are bound as plain View, so no type cast is checked for them.
    fragment.musicControlIndicator = Utils.findRequiredView(source, R.id.music_control_indicator, "field 'musicControlIndicator'");
    fragment.albumOverlay = Utils.findRequiredView(source, R.id.music_album_overlay, "field 'albumOverlay'");
    fragment.artistName = Utils.findRequiredViewAsType(source, R.id.music_song_artist, "field 'artistName'", TextView.class);
    fragment.songName = Utils.findRequiredViewAsType(source, R.id.music_song_title, "field 'songName'", TextView.class);
    fragment.musicBuffering = Utils.findRequiredViewAsType(source, R.id.music_spinner, "field 'musicBuffering'", ProgressBar.class);
    fragment.musicInfoHolder = Utils.findRequiredViewAsType(source, R.id.music_info_holder, "field 'musicInfoHolder'", RelativeLayout.class);
    fragment.seekBar = Utils.findRequiredViewAsType(source, R.id.music_scrubber, "field 'seekBar'", SeekBar.class);
    fragment.fab_prev = Utils.findRequiredViewAsType(source, R.id.music_button_prev, "field 'fab_prev'", ImageView.class);
    // Only the play button is a CustomFloatingActionButton; the other four controls are
    // ImageViews. A view type changed in the layout must match these classes or the cast fails at
    // bind time.
    fragment.fab_play = Utils.findRequiredViewAsType(source, R.id.music_button_play, "field 'fab_play'", CustomFloatingActionButton.class);
    fragment.fab_next = Utils.findRequiredViewAsType(source, R.id.music_button_next, "field 'fab_next'", ImageView.class);
    fragment.fab_prev_30 = Utils.findRequiredViewAsType(source, R.id.music_button_prev_30, "field 'fab_prev_30'", ImageView.class);
    fragment.fab_next_30 = Utils.findRequiredViewAsType(source, R.id.music_button_next_30, "field 'fab_next_30'", ImageView.class);
  }

  /**
   * A second call throws because the fragment reference is cleared before the fields; subclasses
   * that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    MusicFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so the guard above trips on any repeat call.
    this.fragment = null;

    fragment.musicMenu = null;
    fragment.albumCover = null;
    fragment.albumCoverTemp = null;
    fragment.appIcon = null;
    fragment.musicControlIndicator = null;
    fragment.albumOverlay = null;
    fragment.artistName = null;
    fragment.songName = null;
    fragment.musicBuffering = null;
    fragment.musicInfoHolder = null;
    fragment.seekBar = null;
    fragment.fab_prev = null;
    fragment.fab_play = null;
    fragment.fab_next = null;
    fragment.fab_prev_30 = null;
    fragment.fab_next_30 = null;
  }
}

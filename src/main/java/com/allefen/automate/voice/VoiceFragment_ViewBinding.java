/*
 * Wires VoiceFragment's view fields to views in the inflated layout by id and type, and clears
 * them again. The constructor looks up each of the seven views in source and stores it on the
 * fragment. Utils.findRequiredViewAsType fails with the field's name if a view is missing or of
 * the wrong type. unbind nulls the same seven fields.
 */
package com.allefen.automate.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;

public class VoiceFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which clears it so a second call can be detected.
   */
  private VoiceFragment target;

  @UiThread
  public VoiceFragment_ViewBinding(VoiceFragment target, View source) {
    this.target = target;

    target.messageList = Utils.findRequiredViewAsType(source, R.id.voice_search_input, "field 'messageList'", RecyclerView.class);
    target.voiceTitle = Utils.findRequiredViewAsType(source, R.id.voice_search_title, "field 'voiceTitle'", TextView.class);
    target.voiceContainer = Utils.findRequiredViewAsType(source, R.id.voice_search_container, "field 'voiceContainer'", RelativeLayout.class);
    target.closeVoice = Utils.findRequiredViewAsType(source, R.id.voice_search_close, "field 'closeVoice'", ImageButton.class);
    target.openHelp = Utils.findRequiredViewAsType(source, R.id.voice_search_help, "field 'openHelp'", ImageButton.class);
    target.voiceCircle = Utils.findRequiredViewAsType(source, R.id.voice_circle, "field 'voiceCircle'", ImageView.class);
    target.fabVoice = Utils.findRequiredViewAsType(source, R.id.voice_search_mic, "field 'fabVoice'", CustomFloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;
    target.voiceTitle = null;
    target.voiceContainer = null;
    target.closeVoice = null;
    target.openHelp = null;
    target.voiceCircle = null;
    target.fabVoice = null;
  }
}

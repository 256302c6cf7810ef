/*
 * Connects a ToggleFragment's three view fields to views in an inflated layout and later clears
 * them. The constructor looks each view up by id in the given root, using the type-checked lookup
 * for the list and the text view; the field-name strings appear in the error if a required view is
 * missing. unbind nulls the fields and its own target, so a second call throws
 * IllegalStateException.
 */
package com.allefen.automate.toggles;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

public class ToggleFragment_ViewBinding implements Unbinder {
  private ToggleFragment target;

  @UiThread
  public ToggleFragment_ViewBinding(ToggleFragment target, View source) {
    this.target = target;

    target.toggleList = Utils.findRequiredViewAsType(source, R.id.toggle_list, "field 'toggleList'", RecyclerView.class);
    target.toggleClose = Utils.findRequiredView(source, R.id.toggle_container_close, "field 'toggleClose'");
    target.currentMediaInfo = Utils.findRequiredViewAsType(source, R.id.toggle_current_media, "field 'currentMediaInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToggleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleList = null;
    target.toggleClose = null;
    target.currentMediaInfo = null;
  }
}

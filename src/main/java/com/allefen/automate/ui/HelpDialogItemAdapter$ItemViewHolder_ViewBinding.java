/*
 * Binds the views of a help row to the fields of HelpDialogItemAdapter.ItemViewHolder by id, and
 * clears them in unbind. Unbind may run only once; a second call throws because the target is
 * already null.
 */
package com.allefen.automate.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

public class HelpDialogItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * A null target marks that the bindings have already been cleared.
   */
  private HelpDialogItemAdapter.ItemViewHolder target;

  @UiThread
  public HelpDialogItemAdapter$ItemViewHolder_ViewBinding(HelpDialogItemAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing or of another view type,
    // so the help row layout must contain all four ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.help_dialog_list_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.help_dialog_list_description, "field 'description'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.help_dialog_list_icon, "field 'icon'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.help_dialog_list_container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpDialogItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.icon = null;
    target.container = null;
  }
}

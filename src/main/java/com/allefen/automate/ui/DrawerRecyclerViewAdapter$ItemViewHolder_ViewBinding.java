/*
 * Binds the views of a drawer row to the fields of DrawerRecyclerViewAdapter.ItemViewHolder by id,
 * and clears them in unbind. Unbind may run only once; a second call throws because the target is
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

public class DrawerRecyclerViewAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * A null target marks that unbind has already run.
   */
  private DrawerRecyclerViewAdapter.ItemViewHolder target;

  @UiThread
  public DrawerRecyclerViewAdapter$ItemViewHolder_ViewBinding(DrawerRecyclerViewAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the layout lacks the id or holds another
    // view type; both the list and grid row layouts must therefore contain all four ids.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.drawer_item_text, "field 'tvName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.drawer_item_left_icon, "field 'ivIcon'", ImageView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.drawer_item_right_icon, "field 'ivIconRight'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.drawer_item_container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerRecyclerViewAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivIcon = null;
    target.ivIconRight = null;
    target.container = null;
  }
}

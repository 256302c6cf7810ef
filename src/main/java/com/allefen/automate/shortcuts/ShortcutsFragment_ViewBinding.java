/*
 * Fills each view field of ShortcutsFragment by looking up its ID in the inflated view, and unbind
 * nulls those fields again. An ID missing from the layout, or a view of the wrong type, makes the
 * bind throw with a message naming the field.
 */
package com.allefen.automate.shortcuts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;

public class ShortcutsFragment_ViewBinding implements Unbinder {
  private ShortcutsFragment target;

  @UiThread
  public ShortcutsFragment_ViewBinding(ShortcutsFragment target, View source) {
    this.target = target;

    // The field is a plain View, so the view is found by ID without a type check.
    target.appsRecyclerViewRoundedTop = Utils.findRequiredView(source, R.id.shortcuts_top_bar_rounded_corner, "field 'appsRecyclerViewRoundedTop'");
    target.appsRecyclerView = Utils.findRequiredViewAsType(source, R.id.shortcuts_recyclerview, "field 'appsRecyclerView'", RecyclerView.class);
    target.appsListHolder = Utils.findRequiredViewAsType(source, R.id.shortcuts_list_holder, "field 'appsListHolder'", RelativeLayout.class);
    target.fabApps = Utils.findRequiredViewAsType(source, R.id.fab_apps, "field 'fabApps'", CustomFloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShortcutsFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's uses of these fields fail with a null pointer until the next
    // bind.
    target.appsRecyclerViewRoundedTop = null;
    target.appsRecyclerView = null;
    target.appsListHolder = null;
    target.fabApps = null;
  }
}

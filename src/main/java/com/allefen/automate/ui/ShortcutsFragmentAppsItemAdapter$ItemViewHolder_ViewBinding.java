/*
 * Fills the view fields of a ShortcutsFragmentAppsItemAdapter item holder from its row view and
 * clears them again on unbind. The title, icon, delete button and container are required, and the
 * lookup fails if the layout lacks any of them. The border is optional and the divider comes from
 * a plain findViewById, so either can stay null, which is why the adapter null-checks both. unbind
 * may run once: it drops the holder reference first, so a second call throws.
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

public class ShortcutsFragmentAppsItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ShortcutsFragmentAppsItemAdapter.ItemViewHolder target;

  @UiThread
  public ShortcutsFragmentAppsItemAdapter$ItemViewHolder_ViewBinding(
      ShortcutsFragmentAppsItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.appNameView = Utils.findRequiredViewAsType(source, R.id.apps_title, "field 'appNameView'", TextView.class);
    target.appIconView = Utils.findRequiredViewAsType(source, R.id.apps_icon, "field 'appIconView'", ImageView.class);
    target.appDeleteView = Utils.findRequiredViewAsType(source, R.id.apps_delete, "field 'appDeleteView'", ImageView.class);
    target.appContainer = Utils.findRequiredViewAsType(source, R.id.apps_container, "field 'appContainer'", RelativeLayout.class);
    target.appBorder = Utils.findOptionalViewAsType(source, R.id.apps_border, "field 'appBorder'", RelativeLayout.class);
    target.divider = source.findViewById(R.id.app_divider);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShortcutsFragmentAppsItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNameView = null;
    target.appIconView = null;
    target.appDeleteView = null;
    target.appContainer = null;
    target.appBorder = null;
    target.divider = null;
  }
}

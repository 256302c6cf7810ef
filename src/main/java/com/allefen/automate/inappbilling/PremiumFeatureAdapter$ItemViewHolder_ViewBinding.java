/*
 * Binds a feature row holder's title, price, icon, container and divider views from the row
 * layout, and clears them on unbind. Each lookup requires the view to exist with the expected
 * type, and the divider is kept as a plain View. A second unbind throws IllegalStateException
 * because the first one nulls the target.
 */
package com.allefen.automate.inappbilling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

public class PremiumFeatureAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private PremiumFeatureAdapter.ItemViewHolder target;

  @UiThread
  public PremiumFeatureAdapter$ItemViewHolder_ViewBinding(PremiumFeatureAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.tvPrimary = Utils.findRequiredViewAsType(source, R.id.premium_title, "field 'tvPrimary'", TextView.class);
    target.tvSecondary = Utils.findRequiredViewAsType(source, R.id.premium_price, "field 'tvSecondary'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.premium_icon, "field 'ivIcon'", ImageView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.premium_holder, "field 'rlContainer'", RelativeLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.premium_divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumFeatureAdapter.ItemViewHolder target = this.target;
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.tvPrimary = null;
    target.tvSecondary = null;
    target.ivIcon = null;
    target.rlContainer = null;
    target.divider = null;
  }
}

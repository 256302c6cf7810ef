/*
 * Binds PremiumActivity's view fields to views in the given source layout, attaches click handlers
 * for the unlock-all and restore buttons, and undoes both in unbind. The constructor looks up each
 * id as a required view of the expected type, so a missing view or wrong type fails at bind time
 * rather than at first use. unbind may run only once: it clears the target's fields and removes
 * the two click listeners it set.
 */
package com.allefen.automate.inappbilling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.allefen.automate.lib.CircleIndicator;

public class PremiumActivity_ViewBinding implements Unbinder {
  private PremiumActivity target;

  /**
   * Kept only so unbind can remove the click listeners set on these two views. The restore view
   * has no activity field, only a click method.
   */
  private View unlockAllView;
  private View restoreView;

  @UiThread
  public PremiumActivity_ViewBinding(PremiumActivity target, View source) {
    this.target = target;

    View view;
    target.premiumContainer = Utils.findRequiredViewAsType(source, R.id.premium_container, "field 'premiumContainer'", CoordinatorLayout.class);
    target.premiumViewpager = Utils.findRequiredViewAsType(source, R.id.premium_viewpager, "field 'premiumViewpager'", ViewPager.class);
    target.premiumListFeatures = Utils.findRequiredViewAsType(source, R.id.premium_list_features, "field 'premiumListFeatures'", RecyclerView.class);
    target.premiumListCustomization = Utils.findRequiredViewAsType(source, R.id.premium_list_customization, "field 'premiumListCustomization'", RecyclerView.class);
    target.premiumCircleIndicator = Utils.findRequiredViewAsType(source, R.id.premium_viewpager_dots, "field 'premiumCircleIndicator'", CircleIndicator.class);
    target.premiumBottomsheet = Utils.findRequiredViewAsType(source, R.id.premium_bottom_sheet, "field 'premiumBottomsheet'", NestedScrollView.class);
    target.premiumDetailImage = Utils.findRequiredViewAsType(source, R.id.premium_detail_image, "field 'premiumDetailImage'", ImageView.class);
    target.premiumDetailIcon = Utils.findRequiredViewAsType(source, R.id.premium_detail_icon, "field 'premiumDetailIcon'", ImageView.class);
    target.premiumDetailTitle = Utils.findRequiredViewAsType(source, R.id.premium_detail_title, "field 'premiumDetailTitle'", TextView.class);
    target.premiumDetailPrice = Utils.findRequiredViewAsType(source, R.id.premium_detail_price, "field 'premiumDetailPrice'", TextView.class);
    target.premiumDetailDescription = Utils.findRequiredViewAsType(source, R.id.premium_detail_description, "field 'premiumDetailDescription'", TextView.class);
    // The unlock-all view is both a field and a click target, so it is looked up once, then cast
    // to Button for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.premium_unlock_all, "field 'premiumUnlockAll' and method 'onUnlockAllClicked'");
    target.premiumUnlockAll = Utils.castView(view, R.id.premium_unlock_all, "field 'premiumUnlockAll'", Button.class);
    unlockAllView = view;
    // The debouncing listener filters out rapid repeat clicks, so a fast double tap calls
    // onUnlockAllClicked once rather than starting two purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUnlockAllClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.premium_restore, "method 'onRestoreClicked'");
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRestoreClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumActivity target = this.target;
    // A second unbind throws. target is cleared first, so the binding counts as used before the
    // fields are nulled.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.premiumContainer = null;
    target.premiumViewpager = null;
    target.premiumListFeatures = null;
    target.premiumListCustomization = null;
    target.premiumCircleIndicator = null;
    target.premiumBottomsheet = null;
    target.premiumDetailImage = null;
    target.premiumDetailIcon = null;
    target.premiumDetailTitle = null;
    target.premiumDetailPrice = null;
    target.premiumDetailDescription = null;
    target.premiumUnlockAll = null;

    unlockAllView.setOnClickListener(null);
    unlockAllView = null;
    restoreView.setOnClickListener(null);
    restoreView = null;
  }
}

/*
 * ButterKnife binding for DashboardFragment. The constructor looks up each bound id in the
 * inflated view and assigns the cast view to the matching field, and unbind sets those same fields
 * back to null. The fragment keeps the returned Unbinder. Binding must therefore run after
 * inflation and before any bound field is used, and unbind can run only once per binding.
 */
package com.allefen.automate.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.allefen.automate.lib.CircleIndicator;
import com.allefen.automate.ui.CustomSpinner;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  /**
   * Must run on the UI thread, on the root view that onCreateView inflated.
   */
  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class. The quoted field name appears in that exception's message.
    target.dashboardContainer = Utils.findRequiredViewAsType(source, R.id.dashboard_container, "field 'dashboardContainer'", RelativeLayout.class);
    target.dashboardMeterContainer = Utils.findRequiredViewAsType(source, R.id.dashboard_meter_container, "field 'dashboardMeterContainer'", RelativeLayout.class);
    target.dashboardContent = Utils.findRequiredViewAsType(source, R.id.dashboard_content, "field 'dashboardContent'", LinearLayout.class);
    target.dashboardScrollView = Utils.findRequiredViewAsType(source, R.id.dashboard_scrollview, "field 'dashboardScrollView'", ScrollView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.dashboard_close, "field 'closeBtn'", ImageButton.class);
    target.editItemsBtn = Utils.findRequiredViewAsType(source, R.id.dashboard_edit, "field 'editItemsBtn'", ImageButton.class);
    target.launchAppBtn = Utils.findRequiredViewAsType(source, R.id.dashboard_launch_app, "field 'launchAppBtn'", ImageButton.class);
    target.helpBtn = Utils.findRequiredViewAsType(source, R.id.dashboard_help, "field 'helpBtn'", ImageButton.class);
    target.viewPagerDots = Utils.findRequiredViewAsType(source, R.id.dashboard_dots, "field 'viewPagerDots'", CircleIndicator.class);
    target.buttonHolder = Utils.findRequiredViewAsType(source, R.id.dashboard_button_holder, "field 'buttonHolder'", LinearLayout.class);
    target.dashboardRecyclerview = Utils.findRequiredViewAsType(source, R.id.dashboard_recyclerview, "field 'dashboardRecyclerview'", RecyclerView.class);
    target.providerSpinner = Utils.findRequiredViewAsType(source, R.id.dashboard_spinner, "field 'providerSpinner'", CustomSpinner.class);
    target.dashboardViewPager = Utils.findRequiredViewAsType(source, R.id.dashboard_viewpager, "field 'dashboardViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the guard above trip on any repeat call.
    this.target = null;

    // After this, every bound field is null, so fragment code that touches these views before a
    // new bind throws NullPointerException.
    target.dashboardContainer = null;
    target.dashboardMeterContainer = null;
    target.dashboardContent = null;
    target.dashboardScrollView = null;
    target.closeBtn = null;
    target.editItemsBtn = null;
    target.launchAppBtn = null;
    target.helpBtn = null;
    target.viewPagerDots = null;
    target.buttonHolder = null;
    target.dashboardRecyclerview = null;
    target.providerSpinner = null;
    target.dashboardViewPager = null;
  }
}

/*
 * Fills each view field of AppsFragment by looking up its ID in the inflated view and casting it
 * to the field's type. unbind nulls the same fields again so the fragment stops referring to that
 * view tree.
 */
package com.allefen.automate.shortcuts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.R;

public class AppsFragment_ViewBinding implements Unbinder {
  private AppsFragment target;

  @UiThread
  public AppsFragment_ViewBinding(AppsFragment target, View source) {
    this.target = target;

    // Throws if the ID is missing or the view has another type, with a message that names the
    // field. Every lookup after this one depends on the layout containing that ID.
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.apps_page_close, "field 'closeButton'", ImageView.class);
    target.openHelp = Utils.findRequiredViewAsType(source, R.id.apps_page_help, "field 'openHelp'", ImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.apps_page_title, "field 'pageTitle'", TextView.class);
    target.viewPagerApps = Utils.findRequiredViewAsType(source, R.id.apps_page_viewpager, "field 'viewPagerApps'", ViewPager.class);
    target.appsContainer = Utils.findRequiredViewAsType(source, R.id.apps_page_container, "field 'appsContainer'", RelativeLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.apps_page_tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.appsTopContainer = Utils.findRequiredViewAsType(source, R.id.apps_page_top_container, "field 'appsTopContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppsFragment target = this.target;
    // A second unbind fails here, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields before the next bind fails with a null pointer.
    target.closeButton = null;
    target.openHelp = null;
    target.pageTitle = null;
    target.viewPagerApps = null;
    target.appsContainer = null;
    target.tabs = null;
    target.appsTopContainer = null;
  }
}

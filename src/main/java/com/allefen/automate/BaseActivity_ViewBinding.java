/*
 * Binds twelve views of BaseActivity's layout, found by resource id under the source view, into
 * the activity's fields: two RecyclerViews, the drawer containers, header image and texts, the
 * background image, the pager, the bottom navigation bar and two sheet frames. The constructor
 * fills every field at once and unbind() sets them back to null. Calls must come in that order,
 * and each binding can be unbound only once.
 */
package com.allefen.automate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;

public class BaseActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind(). Once it is null, the binding is spent.
   */
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Every lookup is required. If an id is missing under source or its view has another type,
    // findRequiredViewAsType throws with the quoted field description. The layout must therefore
    // contain all twelve ids.
    target.drawerRecyclerView = Utils.findRequiredViewAsType(source, R.id.navdrawer, "field 'drawerRecyclerView'", RecyclerView.class);
    target.drawerConstantRecyclerView = Utils.findRequiredViewAsType(source, R.id.navdrawer_constant_items, "field 'drawerConstantRecyclerView'", RecyclerView.class);
    target.leftDrawer = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'leftDrawer'", RelativeLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navDrawerImage = Utils.findRequiredViewAsType(source, R.id.navdrawer_header_image, "field 'navDrawerImage'", ImageView.class);
    target.navDrawerText = Utils.findRequiredViewAsType(source, R.id.navdrawer_header_text, "field 'navDrawerText'", TextView.class);
    target.navDrawerSubText = Utils.findRequiredViewAsType(source, R.id.navdrawer_header_subtext, "field 'navDrawerSubText'", TextView.class);
    target.baseBackground = Utils.findRequiredViewAsType(source, R.id.base_background, "field 'baseBackground'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", AHBottomNavigationViewPager.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    target.bottomSheetFrame = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetFrame'", FrameLayout.class);
    target.topSheet = Utils.findRequiredViewAsType(source, R.id.top_sheet, "field 'topSheet'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so its views can still be
    // nulled after the binding is marked spent.
    BaseActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the activity's view hierarchy be released. The fields must
    // not be read after this point.
    target.drawerRecyclerView = null;
    target.drawerConstantRecyclerView = null;
    target.leftDrawer = null;
    target.drawerLayout = null;
    target.navDrawerImage = null;
    target.navDrawerText = null;
    target.navDrawerSubText = null;
    target.baseBackground = null;
    target.viewPager = null;
    target.bottomNavigation = null;
    target.bottomSheetFrame = null;
    target.topSheet = null;
  }
}

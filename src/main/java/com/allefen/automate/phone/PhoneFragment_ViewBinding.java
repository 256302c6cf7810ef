/*
 * Binds PhoneFragment's view fields to views found in an inflated layout and clears them again on
 * unbind. The constructor looks up each id in the source view and casts the view to the field's
 * type. unbind sets the same seven fields to null and refuses a second call.
 */
package com.allefen.automate.phone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;

public class PhoneFragment_ViewBinding implements Unbinder {
  private PhoneFragment fragment;

  @UiThread
  public PhoneFragment_ViewBinding(PhoneFragment target, View source) {
    this.fragment = target;

    // Each lookup is required: a missing view, or one of the wrong type, makes ButterKnife throw
    // instead of leaving the field null.
    target.fabDialer = Utils.findRequiredViewAsType(source, R.id.phone_button_dialer, "field 'fabDialer'", CustomFloatingActionButton.class);
    target.phoneDialerEditText = Utils.findRequiredViewAsType(source, R.id.phone_dialer_eidttext, "field 'phoneDialerEditText'", EditText.class);
    target.phoneEditTextHolder = Utils.findRequiredViewAsType(source, R.id.phone_top_bar_cardview, "field 'phoneEditTextHolder'", RelativeLayout.class);
    // This is the only view taken as a plain View, so no cast is applied.
    target.phoneHolderRoundedTop = Utils.findRequiredView(source, R.id.phone_top_bar_rounded_corner, "field 'phoneHolderRoundedTop'");
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.phone_button_call, "field 'btnCall'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.phone_search_tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.viewPagerPhone = Utils.findRequiredViewAsType(source, R.id.phone_viewpager, "field 'viewPagerPhone'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the fragment reference first makes a repeated unbind throw at the check above.
    this.fragment = null;

    target.fabDialer = null;
    target.phoneDialerEditText = null;
    target.phoneEditTextHolder = null;
    target.phoneHolderRoundedTop = null;
    target.btnCall = null;
    target.tabs = null;
    target.viewPagerPhone = null;
  }
}

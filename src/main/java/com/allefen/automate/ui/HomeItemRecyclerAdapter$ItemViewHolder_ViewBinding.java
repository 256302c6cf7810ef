/*
 * Binds the eight view fields of HomeItemRecyclerAdapter.ItemViewHolder to views found by id in an
 * inflated row, and clears them again in unbind. The constructor runs when the holder calls
 * ButterKnife.bind, so the view passed in must already be inflated. unbind may be called only
 * once, and afterwards every field of the holder is null.
 */
package com.allefen.automate.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class HomeItemRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields get filled. unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private HomeItemRecyclerAdapter.ItemViewHolder target;

  @UiThread
  public HomeItemRecyclerAdapter$ItemViewHolder_ViewBinding(
      HomeItemRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another class. Both the list and
    // the grid layout that the adapter inflates must therefore contain all eight ids with these
    // widget types.
    target.primaryText = Utils.findRequiredViewAsType(source, R.id.home_primary_text, "field 'primaryText'", TextView.class);
    target.secondaryText = Utils.findRequiredViewAsType(source, R.id.home_secondary_text, "field 'secondaryText'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.home_image, "field 'image'", RoundedImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.home_type_icon, "field 'icon'", ImageView.class);
    target.secondaryIcon = Utils.findRequiredViewAsType(source, R.id.home_secondary_icon, "field 'secondaryIcon'", RoundedImageView.class);
    target.homeitemContainer = Utils.findRequiredViewAsType(source, R.id.homeitem_container, "field 'homeitemContainer'", CardView.class);
    target.homeitemTextContainer = Utils.findRequiredViewAsType(source, R.id.home_text_holder, "field 'homeitemTextContainer'", RelativeLayout.class);
    target.homeitemImageContainer = Utils.findRequiredViewAsType(source, R.id.home_image_holder, "field 'homeitemImageContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeItemRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.primaryText = null;
    target.secondaryText = null;
    target.image = null;
    target.icon = null;
    target.secondaryIcon = null;
    target.homeitemContainer = null;
    target.homeitemTextContainer = null;
    target.homeitemImageContainer = null;
  }
}

/*
 * Fills the seven view fields of one directions row holder from its inflated row view, and clears
 * them again on unbind. The constructor looks up each id with Butter Knife's required-view lookup,
 * which throws if the id is absent or the view has another type. A binding serves one unbind only:
 * it drops its own target reference first, so a second call fails instead of silently doing
 * nothing.
 */
package com.allefen.automate.maps.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

public class MapsDirectionsFragment$DirectionsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MapsDirectionsFragment.DirectionsListAdapter.ViewHolder target;

  @UiThread
  public MapsDirectionsFragment$DirectionsListAdapter$ViewHolder_ViewBinding(MapsDirectionsFragment.DirectionsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name only feeds the error message raised when the id cannot be found, so it
    // must match the holder field for the message to point at the right place.
    target.navigationPrimaryText = Utils.findRequiredViewAsType(source, R.id.navigation_primary_text, "field 'navigationPrimaryText'", AppCompatTextView.class);
    target.navigationSecondaryText = Utils.findRequiredViewAsType(source, R.id.navigation_secondary_text, "field 'navigationSecondaryText'", AppCompatTextView.class);
    target.iconMain = Utils.findRequiredViewAsType(source, R.id.navigation_icon, "field 'iconMain'", ImageView.class);
    target.iconClose = Utils.findRequiredViewAsType(source, R.id.navigation_close, "field 'iconClose'", ImageView.class);
    target.iconMute = Utils.findRequiredViewAsType(source, R.id.navigation_mute, "field 'iconMute'", ImageView.class);
    target.navigationContainer = Utils.findRequiredViewAsType(source, R.id.navigation_container, "field 'navigationContainer'", RelativeLayout.class);
    target.navigationButtonContainer = Utils.findRequiredViewAsType(source, R.id.navigation_button_container, "field 'navigationButtonContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsDirectionsFragment.DirectionsListAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields lets the holder be collected once its views are
    // released.
    this.target = null;

    target.navigationPrimaryText = null;
    target.navigationSecondaryText = null;
    target.iconMain = null;
    target.iconClose = null;
    target.iconMute = null;
    target.navigationContainer = null;
    target.navigationButtonContainer = null;
  }
}

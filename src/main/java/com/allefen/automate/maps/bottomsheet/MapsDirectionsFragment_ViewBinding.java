/*
 * Fills the fragment's step list and container fields from its inflated layout, and nulls them on
 * unbind. A missing id or wrong view type makes the constructor throw. unbind drops the target
 * first, so a second call throws instead of clearing again.
 */
package com.allefen.automate.maps.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

public class MapsDirectionsFragment_ViewBinding implements Unbinder {
  private MapsDirectionsFragment target;

  @UiThread
  public MapsDirectionsFragment_ViewBinding(MapsDirectionsFragment target, View source) {
    this.target = target;

    target.directionsList = Utils.findRequiredViewAsType(source, R.id.maps_directions_list, "field 'directionsList'", RecyclerView.class);
    target.directionsContainer = Utils.findRequiredViewAsType(source, R.id.maps_directions_container, "field 'directionsContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsDirectionsFragment target = this.target;
    // Null here means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.directionsList = null;
    target.directionsContainer = null;
  }
}

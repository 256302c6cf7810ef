package com.allefen.automate.maps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;
import com.hookedonplay.decoviewlib.DecoView;

/**
 * Looks up this fragment's views by id. unbind sets those fields back to null.
 */
public class MapsFragment_ViewBinding implements Unbinder {
  private MapsFragment target;

  @UiThread
  public MapsFragment_ViewBinding(MapsFragment target, View source) {
    this.target = target;

    target.bottomSheetCoordinator = Utils.findRequiredViewAsType(source, R.id.maps_coordinator_layout, "field 'bottomSheetCoordinator'", CoordinatorLayout.class);
    target.fabSearch = Utils.findRequiredViewAsType(source, R.id.maps_button_search, "field 'fabSearch'", CustomFloatingActionButton.class);
    target.currentSpeedTextView = Utils.findRequiredViewAsType(source, R.id.maps_speed_text, "field 'currentSpeedTextView'", TextView.class);
    target.currentSpeedLimitTextView = Utils.findRequiredViewAsType(source, R.id.maps_speed_limit_text, "field 'currentSpeedLimitTextView'", TextView.class);
    target.roadNameTextView = Utils.findRequiredViewAsType(source, R.id.map_roadname_text, "field 'roadNameTextView'", TextView.class);
    target.mapsSpeedContainer = Utils.findRequiredViewAsType(source, R.id.maps_speed_container, "field 'mapsSpeedContainer'", RelativeLayout.class);
    target.speedMeter = Utils.findRequiredViewAsType(source, R.id.maps_speed_meter, "field 'speedMeter'", DecoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSheetCoordinator = null;
    target.fabSearch = null;
    target.currentSpeedTextView = null;
    target.currentSpeedLimitTextView = null;
    target.roadNameTextView = null;
    target.mapsSpeedContainer = null;
    target.speedMeter = null;
  }
}

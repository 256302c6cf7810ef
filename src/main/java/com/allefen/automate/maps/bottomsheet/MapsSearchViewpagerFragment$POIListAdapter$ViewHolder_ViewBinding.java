/*
 * Fills a category grid cell's icon and name fields from its view and clears them in unbind. Both
 * lookups are required, so a cell layout missing either id makes binding throw instead of leaving
 * a null field. unbind works once; a second call throws because the target reference is cleared
 * first.
 */
package com.allefen.automate.maps.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MapsSearchViewpagerFragment$POIListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private MapsSearchViewpagerFragment.POIListAdapter.ViewHolder target;

    @UiThread
    public MapsSearchViewpagerFragment$POIListAdapter$ViewHolder_ViewBinding(MapsSearchViewpagerFragment.POIListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.placeIcon = Utils.findRequiredViewAsType(source, R.id.listitem_maps_place_icon, "field 'placeIcon'", RoundedImageView.class);
        target.placeName = Utils.findRequiredViewAsType(source, R.id.listitem_maps_place_name, "field 'placeName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapsSearchViewpagerFragment.POIListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.placeIcon = null;
        target.placeName = null;
    }
}

/*
 * Connects the fragment's five annotated view fields to views in the inflated layout and later
 * clears them. The constructor looks up each id in the source view with
 * Utils.findRequiredViewAsType, giving the field name for its error text if a view is missing or
 * of the wrong type. unbind sets every field to null and may run only once.
 */
package com.allefen.automate.maps.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;
import com.allefen.automate.lib.CircleIndicator;

public class MapsPlaceDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks a binding that has already been cleared.
     */
    private MapsPlaceDetailsFragment target;

    @UiThread
    public MapsPlaceDetailsFragment_ViewBinding(MapsPlaceDetailsFragment target, View source) {
        this.target = target;

        target.placeDetailsView = Utils.findRequiredViewAsType(source, R.id.place_deails_list, "field 'placeDetailsView'", RecyclerView.class);
        target.placeDetailsContainer = Utils.findRequiredViewAsType(source, R.id.place_deails_container, "field 'placeDetailsContainer'", LinearLayout.class);
        target.placeTitle = Utils.findRequiredViewAsType(source, R.id.place_deails_title, "field 'placeTitle'", TextView.class);
        target.viewPagerRouteDetails = Utils.findRequiredViewAsType(source, R.id.place_details_viewpager, "field 'viewPagerRouteDetails'", ViewPager.class);
        target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.place_details_indicator, "field 'viewPagerIndicator'", CircleIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapsPlaceDetailsFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.placeDetailsView = null;
        target.placeDetailsContainer = null;
        target.placeTitle = null;
        target.viewPagerRouteDetails = null;
        target.viewPagerIndicator = null;
    }
}

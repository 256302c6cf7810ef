/*
 * Ties one DetailItem to the place list adapter, so that clicking its view calls handleItemAction
 * with that item and the view. This lets the adapter act on the specific row that was clicked.
 */
package com.allefen.automate.maps.bottomsheet;

import android.view.View;

/**
 * Click listener for the place items.
 */
final class PlaceListClickListener implements View.OnClickListener {
    private final MapsPlaceDetailsFragment.PlaceListAdapter adapter;
    private final MapsPlaceDetailsFragment.DetailItem place;

    PlaceListClickListener(MapsPlaceDetailsFragment.PlaceListAdapter adapter, MapsPlaceDetailsFragment.DetailItem place) {
        this.adapter = adapter;
        this.place = place;
    }

    @Override
    public void onClick(View view) {
        adapter.handleItemAction(place, view);
    }
}

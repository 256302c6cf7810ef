package com.allefen.automate.maps.bottomsheet;

import android.view.View;

/**
 * Click listener for when the user selects an item in bottomsheet.
 */
final class SheetItemClickListener implements View.OnClickListener {
    private final SheetItem item;

    SheetItemClickListener(SheetItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The item is fixed at construction, so each click opens that item's route.
        MapsDirectionsFragment.DirectionsListAdapter.openExternalRoute(item, view);
    }
}

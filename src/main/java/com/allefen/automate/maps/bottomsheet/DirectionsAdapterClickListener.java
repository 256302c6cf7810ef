/*
 * Turns a view click into a call to the directions list adapter's onStopClicked, passing the
 * clicked view to the adapter captured at construction.
 */
package com.allefen.automate.maps.bottomsheet;

import android.view.View;

/**
 * Click listener forwarding clicks to the directions list adapter.
 */
final class DirectionsAdapterClickListener implements View.OnClickListener {
    private final MapsDirectionsFragment.DirectionsListAdapter adapter;

    DirectionsAdapterClickListener(MapsDirectionsFragment.DirectionsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.onStopClicked(view);
    }
}

/*
 * Pairs one directions adapter with one of its view holders, so that a click calls onMuteClicked
 * with that holder and the clicked view. The adapter therefore learns which row was tapped without
 * having to look it up.
 */
package com.allefen.automate.maps.bottomsheet;

import android.view.View;

/**
 * Click listener for the steps viewholder.
 */
final class DirectionsViewHolderClickListener implements View.OnClickListener {
    private final MapsDirectionsFragment.DirectionsListAdapter adapter;
    private final MapsDirectionsFragment.DirectionsListAdapter.ViewHolder holder;

    DirectionsViewHolderClickListener(MapsDirectionsFragment.DirectionsListAdapter adapter,
            MapsDirectionsFragment.DirectionsListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.onMuteClicked(holder, view);
    }
}

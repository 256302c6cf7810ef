/*
 * Routes a view click to onCloseButtonClick of the MapsSearchFragment given at construction,
 * passing the clicked view along unchanged.
 */
package com.allefen.automate.maps.bottomsheet;

import android.view.View;

/**
 * Click listener forwarding clicks to MapsSearchFragment.
 */
final class SearchClickListener implements View.OnClickListener {
    private final MapsSearchFragment fragment;

    SearchClickListener(MapsSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onCloseButtonClick(view);
    }
}

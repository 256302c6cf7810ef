/*
 * Forwards each click to the fragment's detachViews, passing the clicked view.
 */
package com.allefen.automate.maps;

import android.view.View;

final class MapsClickListener implements View.OnClickListener {
    private final MapsFragment fragment;

    MapsClickListener(MapsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.detachViews(v);
    }
}

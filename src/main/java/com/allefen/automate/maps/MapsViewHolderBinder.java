/*
 * Passes each item click from RecyclerTouchSupport to the fragment's onDrawerItemClicked, with the
 * clicked view holder and its index.
 */
package com.allefen.automate.maps;

import android.support.v7.widget.RecyclerView;

import com.allefen.automate.lib.RecyclerTouchSupport;

final class MapsViewHolderBinder implements RecyclerTouchSupport.ItemClickListener {
    private final MapsFragment fragment;

    MapsViewHolderBinder(MapsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder v, int i) {
        fragment.onDrawerItemClicked(v, i);
    }
}

/*
 * Forwards RecyclerTouchSupport item clicks to the activity: each onItemClick passes the view
 * holder and its position unchanged to BaseActivity.onDrawerItemClicked.
 */
package com.allefen.automate;

import android.support.v7.widget.RecyclerView;

import com.allefen.automate.lib.RecyclerTouchSupport.ItemClickListener;

final class HolderPositionListener implements ItemClickListener {
    private final BaseActivity activity;

    HolderPositionListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh, int position) {
        activity.onDrawerItemClicked(vh, position);
    }
}

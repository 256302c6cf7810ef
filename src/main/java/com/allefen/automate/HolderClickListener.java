/*
 * Forwards RecyclerTouchSupport drag-start callbacks to the activity: each onStartDrag passes its
 * view holder unchanged to BaseActivity.startItemDrag.
 */
package com.allefen.automate;

import android.support.v7.widget.RecyclerView;

import com.allefen.automate.lib.RecyclerTouchSupport.DragStartListener;

final class HolderClickListener implements DragStartListener {
    private final BaseActivity activity;

    HolderClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        activity.startItemDrag(viewHolder);
    }
}

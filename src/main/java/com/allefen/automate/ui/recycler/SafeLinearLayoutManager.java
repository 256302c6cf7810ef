package com.allefen.automate.ui.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import timber.log.Timber;

/**
 * A LinearLayoutManager for lists whose data is replaced from callbacks while a layout pass may be
 * running. A layout that finds the adapter out of step with its last notification is skipped
 * instead of crashing; the next notification lays the list out again.
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Timber.e(e, "Inconsistent adapter data during layout");
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Predictive animations read positions from the old data set, which may be gone already.
        return false;
    }
}

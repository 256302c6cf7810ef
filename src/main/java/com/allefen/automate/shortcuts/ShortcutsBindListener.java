/*
 * Relays item clicks from the recycler touch support to the fragment. The fragment launches the
 * shortcut for the clicked view holder and position.
 */
package com.allefen.automate.shortcuts;

import android.support.v7.widget.RecyclerView;

import com.allefen.automate.lib.RecyclerTouchSupport;

final class ShortcutsBindListener implements RecyclerTouchSupport.ItemClickListener
{
    private final ShortcutsFragment fragment;

    ShortcutsBindListener(ShortcutsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        this.fragment.launchShortcut(viewHolder, position);
    }
}

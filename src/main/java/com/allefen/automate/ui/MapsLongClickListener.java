/*
 * Forwards long presses on the maps tab to BottomNavigationManager.onMapsLongClick through one
 * shared, stateless instance.
 */
package com.allefen.automate.ui;

import android.view.View;

final class MapsLongClickListener implements android.view.View.OnLongClickListener {
    static final MapsLongClickListener instance = new MapsLongClickListener();

    private MapsLongClickListener() {}

    @Override
    public boolean onLongClick(View view) {
        return BottomNavigationManager.onMapsLongClick(view);
    }
}

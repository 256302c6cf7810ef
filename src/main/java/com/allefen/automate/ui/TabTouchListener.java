/*
 * Sends every tab touch to BottomNavigationManager.onTouchGesture; its false result lets the tab
 * go on handling the touch normally.
 */
package com.allefen.automate.ui;

import android.view.MotionEvent;
import android.view.View;

final class TabTouchListener implements android.view.View.OnTouchListener {
    private final BottomNavigationManager manager;

    TabTouchListener(BottomNavigationManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return manager.onTouchGesture(view, event);
    }
}

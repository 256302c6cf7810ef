/*
 * Forwards long presses on the shortcuts tab to BottomNavigationManager.onShortcutLongClick with
 * the shortcuts manager captured at construction, which supplies the items searched.
 */
package com.allefen.automate.ui;

import android.view.View;

import com.allefen.automate.shortcuts.ShortcutsManager;

final class ShortcutLongClickListener implements android.view.View.OnLongClickListener {
    private final ShortcutsManager shortcutSource;

    ShortcutLongClickListener(ShortcutsManager shortcutSource) {
        this.shortcutSource = shortcutSource;
    }

    @Override
    public boolean onLongClick(View view) {
        return BottomNavigationManager.onShortcutLongClick(shortcutSource, view);
    }
}

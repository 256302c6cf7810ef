/*
 * Passes delete-mode changes from the apps item adapter to the fragment. The fragment then
 * switches its floating action button icon to match.
 */
package com.allefen.automate.shortcuts;

import com.allefen.automate.ui.ShortcutsFragmentAppsItemAdapter;

final class AppsCheckListener implements ShortcutsFragmentAppsItemAdapter.DeleteModeListener
{
    private final ShortcutsFragment fragment;

    AppsCheckListener(ShortcutsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteModeChanged(boolean active) {
        fragment.updateFabIcon(active);
    }
}

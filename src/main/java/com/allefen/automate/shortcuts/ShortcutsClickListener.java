/*
 * Hands any click on the view it is attached to to the fragment's detachViews, passing the clicked
 * view.
 */
package com.allefen.automate.shortcuts;

import android.view.View;

final class ShortcutsClickListener implements View.OnClickListener
{
    private final ShortcutsFragment fragment;

    ShortcutsClickListener(ShortcutsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.detachViews(v);
    }
}

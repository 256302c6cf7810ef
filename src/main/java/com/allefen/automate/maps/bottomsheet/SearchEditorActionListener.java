/*
 * Passes editor actions from a text field to MapsSearchFragment.onEditorAction and returns its
 * result. The fragment's boolean therefore decides whether the framework treats the action as
 * handled.
 */
package com.allefen.automate.maps.bottomsheet;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action listener forwarding to MapsSearchFragment.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final MapsSearchFragment fragment;

    SearchEditorActionListener(MapsSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return fragment.onEditorAction(view, actionId, event);
    }
}

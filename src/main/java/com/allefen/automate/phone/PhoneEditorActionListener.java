/*
 * Forwards editor actions from the dialer field to PhoneFragment.handleEditorAction and returns
 * its result as the consumed flag.
 */
package com.allefen.automate.phone;

import android.view.KeyEvent;
import android.widget.TextView;

final class PhoneEditorActionListener implements TextView.OnEditorActionListener {
    private final PhoneFragment fragment;

    PhoneEditorActionListener(final PhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        return fragment.handleEditorAction(v, actionId, event);
    }
}

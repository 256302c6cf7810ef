package com.allefen.automate.ui;

import android.view.View;

/**
 * Forwards every click on a view to the preference's onResetClicked, passing along the clicked
 * view.
 */
final class ResetClickListener implements View.OnClickListener {

    /**
     * The reset preference for which the listener has been created.
     */
    private final ResetPreference preference;

    /**
     * Creates a new listener, which forwards clicks to the given reset preference.
     *
     * @param preference
     *         The reset preference to be used as an instance of the {@link ResetPreference} class
     */
    ResetClickListener(final ResetPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        preference.onResetClicked(view);
    }

}

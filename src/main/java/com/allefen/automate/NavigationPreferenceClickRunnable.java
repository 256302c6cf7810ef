/*
 * Defers a click on a NavigationPreference. The private constructor forces creation through
 * create(), which returns the plain Runnable type, and run() calls performClick on the captured
 * preference.
 */
package com.allefen.automate;

import de.mrapp.android.preference.activity.NavigationPreference;

final class NavigationPreferenceClickRunnable implements Runnable {
    private final NavigationPreference preference;

    private NavigationPreferenceClickRunnable(NavigationPreference preference) {
        this.preference = preference;
    }

    static Runnable create(NavigationPreference preference) {
        return new NavigationPreferenceClickRunnable(preference);
    }

    @Override
    public void run() {
        preference.performClick();
    }
}

/*
 * Routes clicks on the attached preference to SupportSettings.onClearAllClicked and returns its
 * boolean result to the framework as the click-handled flag.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class SupportClearAllClickForwarder implements Preference.OnPreferenceClickListener {

    private final SupportSettings supportSettings;

    SupportClearAllClickForwarder(SupportSettings supportSettings) {
        this.supportSettings = supportSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return supportSettings.onClearAllClicked(preference);
    }
}

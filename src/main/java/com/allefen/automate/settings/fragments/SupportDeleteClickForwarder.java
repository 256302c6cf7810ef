/*
 * Routes clicks on the attached preference to SupportSettings.onDeleteSettingsClicked and returns
 * that method's result to the preference framework as the click-handled flag.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class SupportDeleteClickForwarder implements Preference.OnPreferenceClickListener {

    private final SupportSettings supportSettings;

    SupportDeleteClickForwarder(SupportSettings supportSettings) {
        this.supportSettings = supportSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return supportSettings.onDeleteSettingsClicked(preference);
    }
}

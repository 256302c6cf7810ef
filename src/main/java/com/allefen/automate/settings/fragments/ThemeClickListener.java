/*
 * Sends background-image preference clicks to ThemeAndLayoutSettings.onBackgroundClick, which
 * opens the image picker for that key and always reports the click as handled.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class ThemeClickListener implements Preference.OnPreferenceClickListener {

    private final ThemeAndLayoutSettings themeSettings;

    ThemeClickListener(ThemeAndLayoutSettings themeSettings) {
        this.themeSettings = themeSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return themeSettings.onBackgroundClick(preference);
    }
}

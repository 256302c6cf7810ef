/*
 * Per-fragment listener for the theme mode preference. It delegates to onThemeModeChanged, which
 * may start the manual sunrise and sunset pickers and always accepts the change.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class ThemeModeChangeListener implements Preference.OnPreferenceChangeListener {

    private final ThemeAndLayoutSettings themeSettings;

    ThemeModeChangeListener(ThemeAndLayoutSettings themeSettings) {
        this.themeSettings = themeSettings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return themeSettings.onThemeModeChanged(preference, newValue);
    }
}

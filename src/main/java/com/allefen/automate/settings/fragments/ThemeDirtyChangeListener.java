/*
 * Shared stateless listener for the day and night theme lists. Each change goes to
 * ThemeAndLayoutSettings.markLayoutChanged, which flags recreation and accepts the value.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class ThemeDirtyChangeListener implements Preference.OnPreferenceChangeListener {
    static final Preference.OnPreferenceChangeListener INSTANCE = new ThemeDirtyChangeListener();

    private ThemeDirtyChangeListener() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return ThemeAndLayoutSettings.markLayoutChanged(preference, newValue);
    }
}

/*
 * Shared stateless listener that passes preference changes to
 * ThemeAndLayoutSettings.markSettingsChanged, which flags the activity for recreation and returns
 * true so every value is saved.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class LayoutDirtyChangeListener implements Preference.OnPreferenceChangeListener {
    static final Preference.OnPreferenceChangeListener INSTANCE = new LayoutDirtyChangeListener();

    private LayoutDirtyChangeListener() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return ThemeAndLayoutSettings.markSettingsChanged(preference, newValue);
    }
}

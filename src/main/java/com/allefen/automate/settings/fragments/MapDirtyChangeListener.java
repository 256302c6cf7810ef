/*
 * Shared stateless listener that routes preference changes to the static
 * MapSettings.markAddressChanged, whose boolean result decides whether the framework accepts the
 * new value.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class MapDirtyChangeListener implements Preference.OnPreferenceChangeListener {
    static final Preference.OnPreferenceChangeListener INSTANCE = new MapDirtyChangeListener();

    private MapDirtyChangeListener() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return MapSettings.markAddressChanged(preference, newValue);
    }
}

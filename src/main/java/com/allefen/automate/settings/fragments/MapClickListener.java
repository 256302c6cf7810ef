/*
 * Sends clicks on the attached preference to MapSettings.openPlaceAutocomplete and returns its
 * result, which tells the framework whether the click was handled.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class MapClickListener implements Preference.OnPreferenceClickListener {

    private final MapSettings mapSettings;

    MapClickListener(MapSettings mapSettings) {
        this.mapSettings = mapSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return mapSettings.openPlaceAutocomplete(preference);
    }
}

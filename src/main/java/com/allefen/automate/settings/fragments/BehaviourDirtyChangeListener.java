/*
 * Shared stateless listener that sends every change on an attached preference to the static
 * BehaviourSettings.disableProximityPreference, whose result decides whether the new value is
 * kept.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class BehaviourDirtyChangeListener implements Preference.OnPreferenceChangeListener {
    static final Preference.OnPreferenceChangeListener INSTANCE = new BehaviourDirtyChangeListener();

    private BehaviourDirtyChangeListener() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return BehaviourSettings.disableProximityPreference(preference, newValue);
    }
}

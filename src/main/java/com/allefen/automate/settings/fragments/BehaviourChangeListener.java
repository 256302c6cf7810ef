/*
 * Forwards every change on the attached preference to BehaviourSettings.handleToggle, whose
 * boolean result tells the preference framework whether to store the new value.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class BehaviourChangeListener implements Preference.OnPreferenceChangeListener {

    private final BehaviourSettings behaviourSettings;

    BehaviourChangeListener(BehaviourSettings behaviourSettings) {
        this.behaviourSettings = behaviourSettings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return behaviourSettings.handleToggle(preference, newValue);
    }
}

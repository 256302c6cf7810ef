/*
 * Shows the phone settings screen from its XML. applyPremiumLock adds nothing to the base class's
 * work, since its switch has no cases.
 */
package com.allefen.automate.settings.fragments;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;

public class PhoneSettings extends BasePrefsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_phone);
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);
        try {
            // With no cases, only a null key can throw here, and that is logged.
            switch (preference.getKey()) {
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception caught in PhoneSettings.onUpdatePreference()");
        }
    }
}

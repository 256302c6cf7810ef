/*
 * Shows the map settings screen. The home and work address preferences open the Places
 * autocomplete overlay, and the navigation app list is filled with the available apps and sets the
 * recreate flag when its value changes.
 */
package com.allefen.automate.settings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.maps.routing.NavigationApp;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import de.mrapp.android.preference.EditTextPreference;
import de.mrapp.android.preference.ListPreference;

public class MapSettings extends BasePrefsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_maps);
    }

    /**
     * When online, starts autocomplete with request code 10200 for the home address and 10201 for
     * any other key, then dismisses the text dialog. When offline, the text dialog stays open and
     * its dim amount is set to 0.50. Play services errors are printed, and the click still returns
     * true.
     */
    final boolean openPlaceAutocomplete(final Preference preference) {
        try {
            if (AppUtils.isNetworkConnected()) {
                Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                        .build(getActivity());

                if ("pref_home_addr".equals(preference.getKey())) {
                    getActivity().startActivityForResult(intent, 10200);
                } else {
                    getActivity().startActivityForResult(intent, 10201);
                }

                ((EditTextPreference)preference).getDialog().dismiss();
            } else {
                ((EditTextPreference)preference).getDialog().getWindow().setDimAmount(0.50f);
            }
        } catch (GooglePlayServicesRepairableException ex) {
            ex.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException ex) {
            ex.printStackTrace();
        }
        return true;
    }

    static final boolean markAddressChanged(Preference preference, Object newValue) {
        // Returns true for any value, so the change is always saved.
        BaseActivity.needsRecreate = true;
        return true;
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);

        // There is no try block here, so a failed cast or a null key throws to the caller.
        switch (preference.getKey()) {
            case "pref_home_addr":
            case "pref_work_addr":
                preference.setOnPreferenceClickListener(this::openPlaceAutocomplete);
                break;

            case "pref_nav_app":
                NavigationApp.populatePreference((ListPreference) preference);
                preference.setOnPreferenceChangeListener(MapSettings::markAddressChanged);

                break;
        }
    }
}

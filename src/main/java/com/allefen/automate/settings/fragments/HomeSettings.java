/*
 * Shows the home settings screen and fills the calendar multi-choice list from the device's
 * calendars. When the list has at most one calendar, a click shows a toast and dismisses the
 * preference's dialog.
 */
package com.allefen.automate.settings.fragments;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.calendar.CalendarLoader;

import de.mrapp.android.preference.MultiChoiceListPreference;

public class HomeSettings extends BasePrefsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_home);
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);
        try {
            switch (preference.getKey()) {
                case "pref_enabled_calendar_set":
                    // populatePreference fills the list and returns how many calendars it found.
                    // The click listener captures this count, so it reflects the calendars at
                    // setup time, not at click time.
                    int numCalendars =
                            CalendarLoader.populatePreference(
                                    getActivity(), (MultiChoiceListPreference) preference);

                    preference.setOnPreferenceClickListener(
                            new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference clicked) {
                                    if (numCalendars <= 1) {
                                        AppUtils.showToastFromResource(R.string.pref_no_calendars);
                                        ((MultiChoiceListPreference)clicked).getDialog().dismiss();
                                    }
                                    return true;
                                }
                            });
                    break;
            }
        } catch (Exception ex) {
            // Exceptions are logged instead of propagating, including a failed cast when the
            // preference is not a MultiChoiceListPreference.
            AppUtils.logException(ex, "Exception caught in HomeSettings.onUpdatePreference()");
        }
    }
}

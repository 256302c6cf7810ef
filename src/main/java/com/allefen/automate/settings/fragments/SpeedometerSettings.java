/*
 * Shows the speedometer settings screen and wires three preferences by key. Changing the speed
 * limit switch shows a one-time disclaimer. The alert frequency decides whether the
 * alert-when-over option is enabled. The alert-when-over seek bar shows its threshold in percent
 * or in the chosen speed unit, and tapping its value label switches between them. This state lives
 * in SharedPrefs under SPEED_LIMIT_SHOW_DISCLAIMER and SPEED_ALERT_UNITS_USE_PERCENTAGE.
 */
package com.allefen.automate.settings.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import de.mrapp.android.preference.SeekBarPreference;

public class SpeedometerSettings extends BasePrefsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_speedometer);
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);
        try {
            switch (preference.getKey()) {
                case "pref_speed_limit_enable":
                    preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            // The flag defaults to true and is cleared after the first showing, so
                            // the disclaimer appears on the first change in either direction and
                            // never again. The change is always accepted.
                            if (SharedPrefs.getBoolean("SPEED_LIMIT_SHOW_DISCLAIMER", true)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(getString(R.string.speed_limit_disclaimer))
                                    .setTitle(getString(R.string.disclaimer))
                                    .setPositiveButton(R.string.ok, null)
                                    .setCancelable(true);

                                AppUtils.showImmersiveDialog(builder.create(), getActivity());

                                SharedPrefs.putBoolean("SPEED_LIMIT_SHOW_DISCLAIMER", false);
                            }
                            return true;
                        }
                    });
                    break;


                case "pref_speed_alert_frequency":
                    // The frequency is stored as a string and parsed as an integer: the default
                    // "5" enables the dependent preference and "0" disables it. A non-numeric
                    // value throws and is caught below.
                    String notifEnabled = SharedPrefs.getString("pref_speed_alert_frequency", "5");
                    boolean defaultAlertEnabled = Integer.valueOf(notifEnabled) > 0;

                    Preference alertWhenOverPref = findPreference("pref_speed_limit_alert_when_over");
                    // findPreference returns null if that key is not on this screen; the resulting
                    // exception is also caught below.
                    alertWhenOverPref.setEnabled(defaultAlertEnabled);
                    break;


                case "pref_speed_limit_alert_when_over":
                    boolean usePercentage = SharedPrefs.getBoolean("SPEED_ALERT_UNITS_USE_PERCENTAGE", false);
                    String unitText;
                    String unitTextTemp;
                    // pref_speed_units true, its default, means km/h; false means mph.
                    if (SharedPrefs.getBoolean("pref_speed_units", true)) {
                        unitTextTemp = getString(R.string.kmph);
                    } else {
                        unitTextTemp = getString(R.string.mph);
                    }
                    unitText = unitTextTemp;

                    ((SeekBarPreference) preference).setUnit(usePercentage ? "%" : unitText);

                    // On each click, tapping the dialog's progress label flips the percentage
                    // flag, updates the unit and toasts the new one. For example, km/h becomes %,
                    // and % goes back to the speed unit captured at setup.
                    preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference clicked) {
                            Dialog dialog = ((SeekBarPreference)clicked).getDialog();
                            TextView label = (TextView) dialog.findViewById(R.id.progress_text);
                            label.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean bool = !SharedPrefs.getBoolean("SPEED_ALERT_UNITS_USE_PERCENTAGE", false);
                                    SharedPrefs.putBoolean("SPEED_ALERT_UNITS_USE_PERCENTAGE", bool);

                                    ((SeekBarPreference) clicked).setUnit(bool ? "%" : unitText);

                                    AppUtils.showToast(bool ? "%" : unitText);
                                }
                            });
                            // Returning false reports the click as not handled by this listener.
                            return false;
                        }
                    });
                    break;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception caught in MediaSettings.onUpdatePreference()");
        }
    }
}

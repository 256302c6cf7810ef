/*
 * Shows the messaging settings screen and fills the auto-read app list with a fixed SMS entry,
 * followed by each known messaging app that has package info on the device.
 */
package com.allefen.automate.settings.fragments;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.notifications.NotificationConstants;

import de.mrapp.android.preference.MultiChoiceListPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class MessagingSettings extends BasePrefsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_messaging);
    }

    /**
     * Entry values and labels are kept at the same index. For example, if two of the known apps
     * are found, the list holds three items, with SMS first under the value SMS_APP. An app whose
     * package info is null is left out.
     */
    private void populateMessagingApps(MultiChoiceListPreference preference) {
        ArrayList<CharSequence> entryValues = new ArrayList<>();
        ArrayList<CharSequence> entries = new ArrayList<>();

        entryValues.add("SMS_APP");
        entries.add("SMS");

        for (String app : NotificationConstants.MESSAGING_APPS) {
            PackageInfo info = AppUtils.getPackageInfoOrNull(app);
            if (info != null) {
                entryValues.add(app);
                entries.add(info.applicationInfo.loadLabel(AutoMateApplication.getAppContext().getPackageManager()));
            }
        }

        CharSequence values[] = entryValues.toArray(new CharSequence[entryValues.size()]);
        preference.setEntries(entries.toArray(new CharSequence[entries.size()]));
        preference.setEntryValues(values);
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);
        try {
            switch (preference.getKey()) {
                case "pref_auto_read_message_apps":
                    // The default selects every known messaging app, found on the device or not,
                    // and does not include SMS_APP.
                    preference.setDefaultValue(new HashSet<>(Arrays.asList(NotificationConstants.MESSAGING_APPS)));
                    populateMessagingApps((MultiChoiceListPreference) preference);
                    break;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception caught in HomeSettings.onUpdatePreference()");
        }
    }
}

/*
 * Shows the media settings screen and prepares three preferences by key. The legacy media controls
 * option is removed below API 21. Turning on volume-with-speed opens the volume dialog from the
 * injected controller. The default player list is filled with the compatible players found, and
 * its summary shows the current default's label.
 */
package com.allefen.automate.settings.fragments;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.music.MediaPlayers;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.music.SpeedVolumeController;

import de.mrapp.android.preference.ListPreference;

import java.util.ArrayList;

import javax.inject.Inject;

public class MediaSettings extends BasePrefsFragment {

    /**
     * Supplied by dependency injection; the volume listener below dereferences it when the switch
     * is turned on.
     */
    @Inject
    SpeedVolumeController mediaController;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_media);
    }

    /**
     * Builds parallel arrays from loadPlayers, with labels as entries and package names as values
     * at the same index. For example, two players give two-entry arrays and make the first
     * player's package the default. With no players, only a toast is shown and the list is left as
     * it was.
     */
    private void populatePlayerList(ListPreference preference) {
        ArrayList<ApplicationInfo> players = MediaPlayers.loadPlayers();
        if (players.size() == 0) {
            AppUtils.showToastFromResource(R.string.no_compatible_players);
        } else {
            PackageManager packageManager = AutoMateApplication.getAppContext().getPackageManager();
            CharSequence[] entries = new CharSequence[players.size()];
            CharSequence[] entryValues = new CharSequence[players.size()];
            for (int i = 0; i < players.size(); i++) {
                entries[i] = players.get(i).loadLabel(packageManager);
                entryValues[i] = players.get(i).packageName;
            }
            preference.setDefaultValue(entryValues[0]);
            preference.setEntries(entries);
            preference.setEntryValues(entryValues);
        }
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);
        try {
            switch (preference.getKey()) {
                case "pref_use_legacy_media_controls":
                    if (Build.VERSION.SDK_INT < 21) {
                        getPreferenceScreen().removePreference(preference);
                    }
                    break;

                case "pref_volume_changes_with_speed":
                    preference.setOnPreferenceChangeListener(
                            (changed, newValue) -> {
                                // Only turning the option on shows the dialog; turning it off just
                                // saves the value.
                                if ((Boolean) newValue) {
                                    AppUtils.showImmersiveDialog(
                                            mediaController.createVolumeDialog(getActivity()), getActivity());
                                }
                                return true;
                            });
                    break;

                case "pref_default_media_player":
                    ApplicationInfo appInfo =
                            MusicUtils.getApplicationInfo(MusicUtils.getDefaultPlayerPackage());

                    // A null lookup leaves the existing summary in place.
                    if (appInfo != null) {
                        preference.setSummary(appInfo.loadLabel(AutoMateApplication.getAppContext().getPackageManager()));
                    }
                    populatePlayerList((ListPreference) preference);
                    break;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception caught in MediaSettings.onUpdatePreference()");
        }
    }
}

/*
 * Builds the voice settings screen from R.xml.settings_voice. After the base class handles each
 * preference, the injected TtsSpeaker fills the language list, and every later selection goes
 * straight to TtsSpeaker.setLanguage.
 */
package com.allefen.automate.settings.fragments;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.voice.TtsSpeaker;

import de.mrapp.android.preference.ListPreference;

import javax.inject.Inject;

/**
 * Implements the Voice settings screen.
 */
public class VoiceSettings extends BasePrefsFragment {

    @Inject
    TtsSpeaker voiceManager;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.settings_voice);
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);

        // Any failure, such as a null voiceManager or a preference of the wrong type, is logged
        // instead of thrown, and the list may then be left without its change listener.
        try {
            switch (preference.getKey()) {
                case "pref_tts_language":
                    voiceManager.initLanguagePreference((ListPreference) preference);
                    preference.setOnPreferenceChangeListener((p, n) -> { voiceManager.setLanguage((String)n); return true; });
                    break;
            }
        }
        catch (Exception e) {
            AppUtils.logException(e, "Exception caught in VoiceSettings.onUpdatePreference()");
        }
    }
}

/*
 * Click listener that holds a SupportSettings and forwards each preference click to its
 * showSettingsDialog. It returns that method's boolean as the handled flag the preference
 * framework reads.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class SupportIntentClickListener implements Preference.OnPreferenceClickListener {
  private final SupportSettings supportSettings;

  /**
   * Construct SupportIntentClickListener and assign it supportSettings for
   * callback.
   * 
   * @param supportSettings SupportSettings
   */
  SupportIntentClickListener(SupportSettings supportSettings) {
    this.supportSettings = supportSettings;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return supportSettings.showSettingsDialog(preference);
  }
}

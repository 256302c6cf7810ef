/*
 * Click listener for a support preference that calls onBackupSettingsClicked on SupportSettings
 * with the clicked preference. It returns that boolean, which tells the preference framework
 * whether the click was handled.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class SupportActionClickListener implements Preference.OnPreferenceClickListener {
  private final SupportSettings supportSettings;

  /**
   * Construct SupportActionClickListener and assign it supportSettings for
   * callback.
   * 
   * @param supportSettings SupportSettings
   */
  SupportActionClickListener(SupportSettings supportSettings) {
    this.supportSettings = supportSettings;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return supportSettings.onBackupSettingsClicked(preference);
  }
}

/*
 * Click listener holding a SupportSettings that forwards each preference click to onLinkClicked.
 * It returns that boolean, which the preference framework takes as whether the click was handled.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class SupportPreferenceClickListener implements Preference.OnPreferenceClickListener {
  private final SupportSettings supportSettings;

  /**
   * Construct SupportPreferenceClickListener and assign it supportSettings for
   * callback.
   * 
   * @param supportSettings SupportSettings
   */
  SupportPreferenceClickListener(SupportSettings supportSettings) {
    this.supportSettings = supportSettings;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return supportSettings.onLinkClicked(preference);
  }
}

/*
 * Preference change listener that forwards each change to showAppPickerDialog on
 * StartAndExitSettings and returns its result; true lets the preference framework store the new
 * value, false keeps the old one.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class StartExitValidationListener implements Preference.OnPreferenceChangeListener {
  private final StartAndExitSettings settings;

  /**
   * Construct StartExitValidationListener and assign it settings for callback.
   * 
   * @param settings StartAndExitSettings
   */
  StartExitValidationListener(StartAndExitSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    return settings.showAppPickerDialog(preference, newValue);
  }
}

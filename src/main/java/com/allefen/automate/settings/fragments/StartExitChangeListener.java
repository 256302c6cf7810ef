/*
 * Preference change listener for StartAndExitSettings that hands each change to
 * requestWriteSettings. The boolean it returns is the listener's answer, and false tells the
 * preference framework not to save the new value.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class StartExitChangeListener implements Preference.OnPreferenceChangeListener {
  private final StartAndExitSettings settings;

  /**
   * Construct StartExitChangeListener and assign it settings for callback.
   * 
   * @param settings StartAndExitSettings
   */
  StartExitChangeListener(StartAndExitSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    return settings.requestWriteSettings(preference, newValue);
  }
}

/*
 * Stateless click listener shared through one static instance. Each click calls the static
 * SupportSettings.onEmailClicked and returns its result as the handled flag, so no fragment
 * reference is held.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class SupportEmailClickListener implements Preference.OnPreferenceClickListener {
  /**
   * Stateless shared instance that calls the static onEmailClicked.
   */
  static final Preference.OnPreferenceClickListener instance = new SupportEmailClickListener();

  private SupportEmailClickListener() {
    // hiding constructor
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return SupportSettings.onEmailClicked(preference);
  }
}

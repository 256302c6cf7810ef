/*
 * Stateless click listener used through its single static instance, with a private constructor
 * that blocks other instances. Each click calls the static SupportSettings.onShowTutorialClicked
 * and returns its result.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

final class SupportTutorialClickListener implements Preference.OnPreferenceClickListener {
  /**
   * Stateless shared instance that calls the static onShowTutorialClicked.
   */
  static final Preference.OnPreferenceClickListener instance = new SupportTutorialClickListener();

  private SupportTutorialClickListener() {
    // hiding constructor.
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return SupportSettings.onShowTutorialClicked(preference);
  }
}

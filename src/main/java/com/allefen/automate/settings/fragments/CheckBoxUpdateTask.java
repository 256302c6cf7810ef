package com.allefen.automate.settings.fragments;

import android.support.v7.preference.CheckBoxPreference;

/**
 * Runnable posted to the fragment's handler, so that a checkbox's checked state is set later on
 * that handler's thread.
 */
final class CheckBoxUpdateTask implements Runnable {
  private final CheckBoxPreference preference;
  private final boolean checked;

  /**
   * Construct CheckBoxUpdateTask with the preference and the checked state to apply.
   * 
   * @param preference CheckBoxPreference
   * @param checked boolean
   */
  CheckBoxUpdateTask(CheckBoxPreference preference, boolean checked) {
    this.preference = preference;
    this.checked = checked;
  }

  @Override
  public void run() {
    BasePrefsFragment.setCheckedState(preference, checked);
  }
}

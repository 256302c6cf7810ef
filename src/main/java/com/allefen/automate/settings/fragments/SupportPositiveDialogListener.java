/*
 * Dialog button listener that passes the dialog and the which value of the pressed button to
 * onDeleteConfirmed on its SupportSettings, with no handling of its own.
 */
package com.allefen.automate.settings.fragments;

import android.content.DialogInterface;

final class SupportPositiveDialogListener implements DialogInterface.OnClickListener {
  private final SupportSettings supportSettings;

  /**
   * Construct SupportPositiveDialogListener and assign it supportSettings for
   * callback.
   * 
   * @param supportSettings SupportSettings
   */
  SupportPositiveDialogListener(SupportSettings supportSettings) {
    this.supportSettings = supportSettings;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    supportSettings.onDeleteConfirmed(dialog, which);
  }
}

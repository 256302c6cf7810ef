/*
 * Dialog button listener that forwards the dialog and the clicked button's which value to
 * onRestoreConfirmed on the SupportSettings it was built with, adding no logic of its own.
 */
package com.allefen.automate.settings.fragments;

import android.content.DialogInterface;

final class SupportNegativeDialogListener implements DialogInterface.OnClickListener {
  private final SupportSettings supportSettings;

  /**
   * Construct SupportNegativeDialogListener and assign it supportSettings for
   * callback.
   * 
   * @param supportSettings SupportSettings
   */
  SupportNegativeDialogListener(SupportSettings supportSettings) {
    this.supportSettings = supportSettings;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    supportSettings.onRestoreConfirmed(dialog, which);
  }
}

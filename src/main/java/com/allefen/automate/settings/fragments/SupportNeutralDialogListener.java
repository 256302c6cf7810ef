package com.allefen.automate.settings.fragments;

import android.content.DialogInterface;

/**
 * Dialog button handler that passes the dialog and the which value to onBackupConfirmed.
 */
final class SupportNeutralDialogListener implements DialogInterface.OnClickListener {
  private final SupportSettings supportSettings;

  /**
   * Construct SupportNeutralDialogListener and assign supportSettings for
   * callback.
   * 
   * @param supportSettings SupportSettings
   */
  SupportNeutralDialogListener(SupportSettings supportSettings) {
    this.supportSettings = supportSettings;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    supportSettings.onBackupConfirmed(dialog, which);
  }
}

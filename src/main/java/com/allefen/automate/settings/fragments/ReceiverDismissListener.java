package com.allefen.automate.settings.fragments;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;

/**
 * When the dialog is dismissed, passes the held receiver and the dialog to unregisterReceiver on
 * the settings fragment.
 */
final class ReceiverDismissListener implements DialogInterface.OnDismissListener {
  private final StartAndExitSettings settings;
  private final BroadcastReceiver receiver;

  /**
   * Construct ReceiverDismissListener and assign it settings and receiver for
   * callback.
   * 
   * @param settings StartAndExitSettings
   * @param receiver BroadcastReceiver
   */
  ReceiverDismissListener(StartAndExitSettings settings, BroadcastReceiver receiver) {
    this.settings = settings;
    this.receiver = receiver;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    settings.unregisterReceiver(receiver, dialog);
  }
}

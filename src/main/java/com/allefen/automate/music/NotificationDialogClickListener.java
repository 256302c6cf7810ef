/*
 * Positive-button handler for the notification access dialog; it keeps the context captured at
 * construction and opens the notification listener settings with it.
 */
package com.allefen.automate.music;

import android.content.Context;
import android.content.DialogInterface;

final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
  private final Context context;

  NotificationDialogClickListener(Context context) {
    this.context = context;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    MusicUtils.onNotificationDialogPositive(context, dialog, which);
  }
}

/*
 * Forwards a cancel of the progress dialog to the owning DriveAsyncTask, which then cancels itself
 * with interruption.
 */
package com.allefen.automate.settings.drive;

import android.content.DialogInterface;

final class DriveCancelListener implements DialogInterface.OnCancelListener {
    private final DriveAsyncTask task;

    DriveCancelListener(DriveAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        task.cancelTask(dialogInterface);
    }
}

package com.allefen.automate.settings.drive;

import android.content.Context;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.google.android.gms.drive.DriveResourceClient;

import timber.log.Timber;

public class ActivityTaskThree extends DriveAsyncTask {

    public ActivityTaskThree(Context context, DriveResourceClient driveClient) {
        super(context, driveClient);
        progressMessage = AppUtils.getFormattedString(R.string.google_drive_deleting_settings);
    }

    /**
     * Removes every file in the app folder. Exceptions are only logged.
     */
    protected Void deleteInBackground(Void... values) {
        try {
            deleteAllFiles();
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    @Override
    protected void dismissProgress(Void result) {
        super.dismissProgress(result);
        AppUtils.showToastFromResource(R.string.google_drive_deleting_success);
        // -1 marks that no backup exists. This runs, along with the success toast, whatever
        // happened in the background.
        SharedPrefs.putLong("LAST_BACKUP_TIME", -1L);
    }

    @Override
    protected Void doInBackground(Void... values) {
        return deleteInBackground(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

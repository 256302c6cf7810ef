package com.allefen.automate.settings.drive;

import android.content.Context;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.google.android.gms.drive.DriveResourceClient;

import timber.log.Timber;

public class ActivityTaskThree extends DriveAsyncTask {

    private boolean deleteFailed;

    public ActivityTaskThree(Context context, DriveResourceClient driveClient) {
        super(context, driveClient);
        progressMessage = AppUtils.getFormattedString(R.string.google_drive_deleting_settings);
    }

    /**
     * Removes every file in the app folder. Exceptions are logged and mark the deletion as failed.
     */
    protected Void deleteInBackground(Void... values) {
        try {
            deleteAllFiles();
        } catch (Exception e) {
            deleteFailed = true;
            Timber.e(e);
        }
        return null;
    }

    @Override
    protected void dismissProgress(Void result) {
        super.dismissProgress(result);
        if (deleteFailed) {
            return;
        }
        AppUtils.showToastFromResource(R.string.google_drive_deleting_success);
        // -1 marks that no backup exists. This runs, along with the success toast, only when
        // the background deletion succeeded.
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

/*
 * Backs up settings to the Drive app folder on the task's worker thread. doInBackground writes
 * every preference as one JSON text file, then uploads each wallpaper that exists locally and has
 * its path preference set. After execution, dismissProgress closes the dialog and reports the
 * result. It reads errorMessage, which the background step leaves null on success, and records the
 * backup time only in that case.
 */
package com.allefen.automate.settings.drive;

import android.content.Context;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;

import java.io.File;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Backs up the preferences and the custom wallpapers to the Google Drive app folder.
 */
public class ActivityTaskOne extends DriveAsyncTask {

    public ActivityTaskOne(Context context, DriveResourceClient driveClient) {
        super(context, driveClient);
        // Set before execution so the base onPreExecute can show it in the progress dialog.
        progressMessage = AppUtils.getFormattedString(R.string.google_drive_backup_settings);
    }

    /**
     * Uploads all preferences as one JSON text file, then each wallpaper. Any exception ends the
     * remaining uploads, is logged and sets errorMessage.
     */
    protected Void backupInBackground(Void... values) {
        // Built outside the try, so an exception from getPrefs or from the JSON conversion is not
        // caught by this method's handler.
        JSONObject json = new JSONObject(SharedPrefs.getPrefs().getAll());
        String jsonString = json.toString();
        try {

            String fileName = "com.allefen.automate_preferences.json";
            // findOrCreateFile reuses the newest app-folder file with this title, so repeated
            // backups overwrite it in place instead of adding copies.
            DriveId driveFileId = findOrCreateFile(fileName, "text/plain");
            writeText(driveFileId, jsonString);

            // back up wallpapers
            File file = new File(wallpaperDir, "wallpaper_day.jpg");
            // Both conditions must hold. A file left on disk after its path preference was cleared
            // is skipped, and any copy already on Drive stays untouched.
            if (file.exists() && SharedPrefs.getString("BACKGROUND_DAY_FILEPATH", null) != null) {
                fileName = "wallpaper_day.jpg";
                driveFileId = findOrCreateFile(fileName, "image/jpeg");
                uploadFile(driveFileId, file);
            }

            file = new File(wallpaperDir, "wallpaper_night.jpg");
            if (file.exists() && SharedPrefs.getString("BACKGROUND_NIGHT_FILEPATH", null) != null) {
                fileName = "wallpaper_night.jpg";
                driveFileId = findOrCreateFile(fileName, "image/jpeg");
                uploadFile(driveFileId, file);
            }

            file = new File(wallpaperDir, "wallpaper_splash.jpg");
            if (file.exists() && SharedPrefs.getString("BACKGROUND_SPLASH_FILEPATH", null) != null) {
                fileName = "wallpaper_splash.jpg";
                driveFileId = findOrCreateFile(fileName, "image/jpeg");
                uploadFile(driveFileId, file);
            }
        } catch (Exception e) {
            Timber.e(e);
            errorMessage = e.toString();
        }

        return null;
    }

    @Override
    protected void dismissProgress(Void result) {
        super.dismissProgress(result);
        if (errorMessage == null) {
            AppUtils.showToastFromResource(R.string.google_drive_backup_success);
            // Stores epoch milliseconds. The delete task writes -1 under the same key to mark that
            // no backup exists.
            SharedPrefs.putLong("LAST_BACKUP_TIME", System.currentTimeMillis());
        } else {
            AppUtils.showToast(errorMessage);
        }
    }

    @Override
    protected Void doInBackground(Void... values) {
        return backupInBackground(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

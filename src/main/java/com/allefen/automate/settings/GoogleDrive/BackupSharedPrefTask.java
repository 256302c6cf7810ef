/*
 * Uploads the app's settings and any locally stored wallpapers to the Drive app folder on a
 * background thread, behind the progress dialog that DriveTask shows. All preferences are written
 * as one JSON text file. Each of the day, night and splash wallpaper images is then uploaded only
 * if it exists on disk. Each upload reuses the Drive file that has the same title and MIME type
 * when one is found, so repeated backups overwrite it rather than add copies. The first failure
 * stops the remaining uploads and is shown as a toast; a full success records the backup time.
 */
package com.allefen.automate.settings.GoogleDrive;

import android.content.Context;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.Prefs;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class BackupSharedPrefTask extends DriveTask {
  private static final String LOGTAG = "BackupDriveTask";
  private String sharedPrefFileContents;
  private String sharedPrefFileName;

  public BackupSharedPrefTask(Context context, GoogleApiClient mGoogleApiClient) {
    super(context, mGoogleApiClient);
    this.dialogMsg = "Backing up settings to Google Drive";
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected Void doInBackground(Void... params) {
    // The name must match what RestoreSharedPrefTask looks up, because restore finds the file only
    // by this title and the JSON MIME type.
    this.sharedPrefFileName = context.getPackageName() + "_preferences.json";
    JSONObject jsonPrefs = new JSONObject(Prefs.getPrefs().getAll());
    this.sharedPrefFileContents = jsonPrefs.toString();

    try {
      DriveId driveId = this.getOrCreateFile(this.sharedPrefFileName, this.sharedPrefMimeType);
      if (!this.saveDriveTextFile(driveId, this.sharedPrefFileContents)) {
        // A failed commit comes back as false rather than as an exception, so it is turned into an
        // IOException to share the single error path below.
        throw new IOException("Unable to save " + this.sharedPrefFileName);
      }

      File wallpaperDay = new File(this.wallpaperFolderPath, this.wallpaperDayFileName);
      if (wallpaperDay.exists()) {
        DriveId wallpaperDayId = this.getOrCreateFile(this.wallpaperDayFileName, this.wallpaperMimeType);
        if (!this.saveDriveImageFile(wallpaperDayId, wallpaperDay)) {
          throw new IOException("Unable to save " + this.wallpaperDayFileName);
        }
      }

      File wallpaperNight = new File(this.wallpaperFolderPath, this.wallpaperNightFileName);
      if (wallpaperNight.exists()) {
        DriveId wallpaperNightId = this.getOrCreateFile(this.wallpaperNightFileName, this.wallpaperMimeType);
        if (!this.saveDriveImageFile(wallpaperNightId, wallpaperNight)) {
          throw new IOException("Unable to save " + this.wallpaperNightFileName);
        }
      }

      File wallpaperSplash = new File(this.wallpaperFolderPath, this.wallpaperSplashFileName);
      if (wallpaperSplash.exists()) {
        DriveId wallpaperSplashId = this.getOrCreateFile(this.wallpaperSplashFileName, this.wallpaperMimeType);
        if (!this.saveDriveImageFile(wallpaperSplashId, wallpaperSplash)) {
          throw new IOException("Unable to save " + this.wallpaperSplashFileName);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // onPostExecute reads errorMsg on the UI thread, and a non-null value there replaces the
      // success toast.
      errorMsg = e.toString();
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void param) {
    super.onPostExecute(param);
    if (errorMsg == null) {
      AppUtils.showToast(context, R.string.google_drive_backup_success);
      // Only a backup that got past every upload updates this timestamp.
      Prefs.putLong("LAST_BACKUP_TIME", System.currentTimeMillis());
    }
    else {
      AppUtils.showToast(context, errorMsg);
    }
  }
}

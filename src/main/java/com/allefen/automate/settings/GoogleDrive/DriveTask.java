/*
 * Provides the shared machinery for background tasks that move files between the device and the
 * Google Drive app folder, through a GoogleApiClient supplied by the caller. On the UI thread it
 * shows a cancellable progress dialog before the work starts. Whether the task finishes or is
 * cancelled, it dismisses the dialog and disconnects the client. Subclasses do their work in
 * doInBackground and call the blocking helpers here, which find files by exact title and MIME
 * type, create them when absent, write text or image contents and read them back. Every Drive call
 * waits with await(), so these helpers belong on the worker thread.
 */
package com.allefen.automate.settings.GoogleDrive;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.util.Charsets;
import com.google.api.services.drive.Drive;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

public abstract class DriveTask extends AsyncTask<Void, Void, Void> {
  public static final String LOGTAG = "DriveTask";
  private ProgressDialog dialog;
  public String dialogMsg;
  public String sharedPrefMimeType = "application/json";
  public String wallpaperMimeType = "image/jpeg";
  public String wallpaperDayFileName = "wallpaper_day.jpg";
  public String wallpaperNightFileName = "wallpaper_night.jpg";
  public String wallpaperSplashFileName = "wallpaper_splash.jpg";
  public Drive driveService = null;
  public Exception mLastError = null;
  /**
   * Set by a subclass when its work fails; subclasses check it in onPostExecute, where null means
   * success.
   */
  public String errorMsg = null;
  public Context context;
  private GoogleApiClient mGoogleApiClient;
  public String wallpaperFolderPath;

  public DriveTask(Context context, GoogleApiClient mGoogleApiClient) {
    this.context = context;
    this.mGoogleApiClient = mGoogleApiClient;
    // Wallpapers live under the app's private files directory, and the path already ends with a
    // separator, so a bare file name can be appended to it.
    this.wallpaperFolderPath = context.getFilesDir().getAbsolutePath() + "/wallpapers/";
  }

  @Override
  protected void onPreExecute() {
    // Runs on the UI thread before doInBackground; the subclass constructor sets dialogMsg, so it
    // is ready by the time execute() is called.
    dialog = ProgressDialog.show(this.context, null, this.dialogMsg);
    dialog.setOnCancelListener(
            new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialogInterface) {
                // Backing out of the dialog cancels the task with interruption, and AsyncTask then
                // calls onCancelled instead of onPostExecute.
                DriveTask.this.cancel(true);
              }
            }
    );
  }

  @Override
  protected void onCancelled() {
    // A Play Services availability failure gets a toast, any other recorded error is only logged,
    // and with no error the cancel is logged as a plain cancellation.
    if (mLastError != null) {
      if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
        AppUtils.showToast(context, R.string.play_services_missing);
      }
      else{
        Log.e(LOGTAG, "The following error occurred:\n" + mLastError.getMessage());
      }
    }
    else {
      Log.i(LOGTAG, "Request cancelled.");
    }

    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }

    // Both finish paths disconnect, so the client passed in is left disconnected once any task
    // ends and must be connected again before another task uses it.
    this.disconnect();
  }

  @Override
  protected void onPostExecute(Void param) {
    // Subclasses call this first, so the dialog is gone and the client disconnected before their
    // own toast appears.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }

    this.disconnect();
  }

  public GoogleApiClient getGoogleApiClient() {
    return mGoogleApiClient;
  }

  public void disconnect() {
    if (mGoogleApiClient != null) {
      mGoogleApiClient.disconnect();
    }
  }

  public boolean saveDriveTextFile(DriveId id, String textData) throws IOException {
    DriveFile theFile = com.google.android.gms.drive.Drive.DriveApi.getFile(getGoogleApiClient(), id);
    DriveApi.DriveContentsResult driveContentsResult = theFile.open(
            getGoogleApiClient(), DriveFile.MODE_WRITE_ONLY, null).await();

    BufferedWriter writer = null;
    try {
      try {
        writer = new BufferedWriter(
          new OutputStreamWriter(driveContentsResult.getDriveContents().getOutputStream(), Charsets.UTF_8));
        writer.write(textData);
      }
      finally {
        // Closing the writer flushes the buffered text into the Drive contents stream; this must
        // happen before commit, or the committed file could lose the tail of the text.
        if (writer != null) writer.close();
      }

      MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
              .setLastViewedByMeDate(new Date()).build();
      com.google.android.gms.common.api.Status status = driveContentsResult
              .getDriveContents().commit(getGoogleApiClient(), changeSet).await();

      // A failed commit is reported as false, not thrown, so callers must check the result.
      return status.isSuccess();
    }
    catch (IOException e) {
      // On a write error the opened contents are discarded so the partial write is not committed,
      // and the exception is passed on.
      driveContentsResult.getDriveContents().discard(getGoogleApiClient());
      throw e;
    }
  }

  /**
   * Copies a local image into an existing Drive file. The whole image is first read into memory in
   * 1024-byte chunks, so a 2500-byte file is read as 1024, 1024 and 452 bytes. It is then written
   * to Drive in one call and committed.
   */
  public boolean saveDriveImageFile(DriveId id, File imageData) throws IOException {
    DriveFile theFile = com.google.android.gms.drive.Drive.DriveApi.getFile(getGoogleApiClient(), id);
    DriveApi.DriveContentsResult driveContentsResult = theFile.open(
            getGoogleApiClient(), DriveFile.MODE_WRITE_ONLY, null).await();

    OutputStream outputStream = driveContentsResult.getDriveContents().getOutputStream();
    FileInputStream fis = null;
    try {
      try {
        fis = new FileInputStream(imageData.getPath());
      }
      catch (FileNotFoundException e) {
        // If the local file cannot be opened, the opened Drive contents are discarded before
        // rethrowing. FileNotFoundException is an IOException, so both catches act the same.
        driveContentsResult.getDriveContents().discard(getGoogleApiClient());
        throw e;
      }
      catch (IOException e) {
        driveContentsResult.getDriveContents().discard(getGoogleApiClient());
        throw e;
      }

      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while (-1 != (n = fis.read(buf))) {
          baos.write(buf, 0, n);
        }

        byte[] photoBytes = baos.toByteArray();
        outputStream.write(photoBytes);

        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setLastViewedByMeDate(new Date()).build();
        com.google.android.gms.common.api.Status status = driveContentsResult
                .getDriveContents().commit(getGoogleApiClient(), changeSet).await();

        // As with text files, a failed commit is reported as false.
        return status.isSuccess();
      }
      catch (FileNotFoundException e) {
        driveContentsResult.getDriveContents().discard(getGoogleApiClient());
        throw e;
      }
      catch (IOException e) {
        driveContentsResult.getDriveContents().discard(getGoogleApiClient());
        throw e;
      }
    }
    finally {
      // Both streams are closed on every path, after a commit and after a discard alike.
      if (outputStream != null) {
        outputStream.close();
      }

      if (fis != null) {
        fis.close();
      }
    }
  }

  public DriveId getOrCreateFile(String fileName, String mimeType) throws IOException {
    Log.d(LOGTAG, "getOrCreateFile " + fileName + " mimeType " + mimeType);
    // Searching first lets repeated saves reuse one file; only a null result, which comes after
    // the lookup's retries, leads to creating a new empty file.
    DriveId file = getDriveFile(fileName, mimeType);
    Log.d(LOGTAG, "getDriveFile  returned " + file);
    if (file == null) {
      file = createEmptyDriveFile(fileName, mimeType);
    }

    return file;
  }

  /**
   * Reads a Drive file as UTF-8 text. A null id returns null without contacting Drive, so callers
   * can pass a failed lookup straight in. The opened contents are discarded after reading because
   * nothing is written back.
   */
  public String getContentsFromDrive(DriveId fileDriveId) throws IOException {
    if (fileDriveId != null) {
      DriveFile theFile = com.google.android.gms.drive.Drive.DriveApi.getFile(mGoogleApiClient, fileDriveId);
      DriveApi.DriveContentsResult driveContentsResult = theFile.open(
          mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();

      DriveContents driveContents = driveContentsResult.getDriveContents();

      if (driveContents != null) {
        try {
          String content = readAsString(driveContents.getInputStream());
          return content;
        }
        finally {
          if (driveContents != null) {
            driveContents.discard(mGoogleApiClient);
          }
        }
      }

      if (driveContents != null) {
        driveContents.discard(mGoogleApiClient);
      }
    }

    return null;
  }

  /**
   * Downloads a Drive file to a local path and returns an error message, or null. A null id is
   * only logged and also returns null, so a wallpaper that was never backed up does not count as
   * an error.
   */
  public String saveImageFromDrive(DriveId fileDriveId, String destinationFilePath) throws IOException {
    String errorMessage = null;
    if (fileDriveId == null) {
      Log.i(LOGTAG, "Image not found on Google Drive: " + destinationFilePath);
    }
    else {
      DriveFile theFile = com.google.android.gms.drive.Drive.DriveApi.getFile(mGoogleApiClient, fileDriveId);
      DriveApi.DriveContentsResult driveContentsResult = theFile.open(
          mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();

      DriveContents driveContents = driveContentsResult.getDriveContents();
      File destinationFile = new File(destinationFilePath);
      // The old local file is removed before the contents are known to be readable, so when no
      // contents come back the path is left with no file.
      if (destinationFile.exists()) {
        destinationFile.delete();
      }

      OutputStream output = null;
      InputStream input = null;
      try {
        if (driveContents != null) {
          // Parent directories are created so the download works even before the wallpapers folder
          // exists.
          destinationFile.getParentFile().mkdirs();
          destinationFile.createNewFile();
          output = new FileOutputStream(destinationFile);
          byte[] buffer = new byte[1024];
          int count;
          input = driveContents.getInputStream();
          while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
          }
        }
        else {
          errorMessage = "Unable to fetch image from Google Drive.";
        }
      }
      finally {
        if (driveContents != null) {
          driveContents.discard(mGoogleApiClient);
        }

        if (output != null) {
          output.close();
        }

        if (input != null) {
          input.close();
        }
      }
    }

    return errorMessage;
  }

  /**
   * readLine strips line endings, so lines are joined with nothing between them: a stream holding
   * "a", a line break and "b" comes back as "ab". The JSON that backup writes with
   * JSONObject.toString() is a single line, so it passes through unchanged.
   */
  public static String readAsString(InputStream is) throws IOException {
    BufferedReader reader = null;
    StringBuilder sb = new StringBuilder();

    try {
      reader = new BufferedReader(new InputStreamReader(is, Charsets.UTF_8));
      String line;
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }
    }
    finally {
      if (reader != null) {
        reader.close();
      }
    }

    return sb.toString();
  }

  /**
   * Creates an empty, starred file in the app folder. The title and MIME type set here are exactly
   * what getDriveFile filters on. Throws IOException when Drive hands back no file.
   */
  public DriveId createEmptyDriveFile(String fileName, String mimeType) throws IOException {
    // createFile needs a contents object even for an empty file, so new empty contents are
    // requested first.
    DriveApi.DriveContentsResult driveContentsResult = com.google.android.gms.drive.Drive.DriveApi
        .newDriveContents(getGoogleApiClient()).await();

    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
        .setTitle(fileName)
        .setMimeType(mimeType)
        .setStarred(true).build();

    DriveFolder.DriveFileResult driveFileResult = com.google.android.gms.drive.Drive.DriveApi
        .getAppFolder(getGoogleApiClient())
        .createFile(getGoogleApiClient(), changeSet, driveContentsResult.getDriveContents())
        .await();

    DriveFile driveFile = driveFileResult.getDriveFile();
    if (driveFile == null) {
      throw new IOException("Unable to create " + fileName + " on Google Drive.");
    }
    return driveFile.getDriveId();
  }

  public DriveId getDriveFile(String fileName, String mimeType) {
    // The query matches on exact title and MIME type and sorts by modification date, newest first,
    // so when duplicates exist the most recently changed one is picked.
    Query query = new Query.Builder()
        .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, fileName),
            Filters.eq(SearchableField.MIME_TYPE, mimeType)))
            .setSortOrder(new SortOrder.Builder()
                .addSortDescending(SortableField.MODIFIED_DATE)
                .build())
            .build();

    MetadataBuffer metadataBuffer = null;
    // An empty result is retried, up to three queries in all, before the method gives up and
    // returns null.
    int tries = 3, i = 0;

    try {
      for (; i < tries; i++) {
        DriveApi.MetadataBufferResult appFolderChildrenResult = com.google.android.gms.drive.Drive.DriveApi
            .getAppFolder(getGoogleApiClient())
            .queryChildren(getGoogleApiClient(), query).await();

        metadataBuffer = appFolderChildrenResult.getMetadataBuffer();

        if (metadataBuffer != null && metadataBuffer.getCount() > 0) {
          // The id is read before the buffer is released, because the buffer's metadata cannot be
          // used after release.
          DriveId driveId = metadataBuffer.get(0).getDriveId();
          metadataBuffer.release();
          return driveId;
        }

        if (metadataBuffer != null) {
          metadataBuffer.release();
          // Clearing the reference after release stops the finally block from releasing the same
          // buffer twice; finally acts only when an exception leaves a buffer held.
          metadataBuffer = null;
        }
      }
    }
    finally {
      if (metadataBuffer != null) {
        metadataBuffer.release();
      }
    }

    return null;
  }
}

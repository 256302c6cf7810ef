/*
 * Base for Drive app-folder tasks. A subclass sets progressMessage, and onPreExecute shows a
 * progress dialog whose cancellation cancels the task. The subclass's doInBackground then calls
 * the blocking helpers here, each of which waits on Drive with Tasks.await. Tasks.await throws
 * when called on the main thread, so these helpers belong on the worker thread. remoteFiles caches
 * the newest file per title for findOrCreateFile. errorMessage carries a background failure to
 * dismissProgress, which runs from onPostExecute on the UI thread.
 */
package com.allefen.automate.settings.drive;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public abstract class DriveAsyncTask extends AsyncTask<Void, Void, Void> {
    private DriveResourceClient driveClient;
    private ProgressDialog progressDialog;
    private Exception exception = null;
    public Context context;
    /**
     * Null means success. Subclasses set it on the worker thread and read it in dismissProgress.
     */
    String errorMessage = null;
    String progressMessage;
    /**
     * Keyed by file title. An empty map makes the next refreshFileList list the folder again,
     * which also happens every time the folder is empty.
     */
    HashMap<String, RemoteFile> remoteFiles;
    public String wallpaperDir;

    public DriveAsyncTask(Context context, DriveResourceClient driveClient) {
        // A null context falls back to the application context. It is also used for the files
        // directory and the progress dialog.
        if (context == null) {
            context = AutoMateApplication.getAppContext();
        }
        this.context = context;
        this.driveClient = driveClient;
        remoteFiles = new HashMap<>();
        // Ends with a slash, so callers can append a file name, and it is also used as a parent
        // directory with new File.
        wallpaperDir = context.getFilesDir().getAbsolutePath() + "/wallpapers/";
    }

    /**
     * Returns the id of a file in the Google Drive app folder if it exists or creates a new one
     */
    public DriveId findOrCreateFile(String fileName, String mimeType) throws ExecutionException, InterruptedException {
        // Lists the folder only while the cache is empty. createFile does not add the new file to
        // the cache.
        refreshFileList();

        RemoteFile remoteFile = remoteFiles.get(fileName);
        // A cached entry without a DriveId is treated like a missing one, and a new file is
        // created.
        if (remoteFile == null || remoteFile.getDriveId() == null) {
            return createFile(fileName, mimeType);
        } else {
            return remoteFile.getDriveId();
        }
    }

    /**
     * Reads the whole content of a Drive file as text, one line break after each line
     */
    public String readText(DriveId driveId) throws IOException, ExecutionException, InterruptedException {
        // A null id returns null without contacting Drive.
        if (driveId == null) return null;
        DriveFile file = driveId.asDriveFile();
        DriveContents contents = Tasks.await(driveClient.openFile(file, DriveFile.MODE_READ_ONLY));
        String text = null;
        if (contents != null) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(contents.getInputStream()))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line, the last included, gets a "\n". Content "a\r\nb" is therefore
                    // read back as "a\nb\n".
                    builder.append(line).append("\n");
                }
                text = builder.toString();
            }
            driveClient.discardContents(contents);
        }
        return text;
    }

    public void refreshFileList() throws ExecutionException, InterruptedException {
        // get app folder
        if (remoteFiles.isEmpty()) {
            DriveFolder appFolder = Tasks.await(driveClient.getAppFolder());
            MetadataBuffer folderBuffer = Tasks.await(
                    driveClient.listChildren(appFolder));
            // An empty folder returns with the cache still empty, so the next lookup queries Drive
            // again.
            if (!folderBuffer.iterator().hasNext()) {
                folderBuffer.release();
                Timber.d("No files found on Google Drive.");
                return;
            }

            for (Metadata metadata : folderBuffer) {
                Timber.d("Name:%s, Modified:%s, Size:%d",
                        metadata.getTitle(), metadata.getModifiedDate(), metadata.getFileSize());

                // keep only the most recently modified file for each title
                if (!remoteFiles.containsKey(metadata.getTitle()) ||
                        (remoteFiles.containsKey(metadata.getTitle()) && remoteFiles.get(metadata.getTitle()).getModifiedDate().before(metadata.getModifiedDate()))) {
                    Timber.d("Adding file [" + metadata.getTitle() + "] modified date " + metadata.getModifiedDate());
                    remoteFiles.put(metadata.getTitle(), new RemoteFile(metadata));
                }
            }
            // Each RemoteFile read its title, date and id while the buffer was still open.
            folderBuffer.release();
        }
    }

    final void cancelTask(DialogInterface dialogInterface) {
        // The dialog argument is not used. cancel(true) interrupts the worker, so a pending
        // Tasks.await throws InterruptedException, and AsyncTask then calls onCancelled instead of
        // onPostExecute.
        this.cancel(true);
    }

    protected void dismissProgress(Void result) {
        try {
            // The dialog is null when showing it failed in onPreExecute. A failure to dismiss,
            // such as a detached window, is only logged.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public boolean uploadFile(DriveId fileId, File path) throws IOException, ExecutionException, InterruptedException {
        DriveFile file = fileId.asDriveFile();
        DriveContents contents = Tasks.await(driveClient.openFile(file, DriveFile.MODE_WRITE_ONLY));
        if (contents != null) {
            OutputStream outputStream = contents.getOutputStream();
            FileInputStream in = null;
            try {
                in = new FileInputStream(path.getPath());
                // The whole local file is gathered in memory in 1024-byte chunks, then written to
                // Drive in one call.
                ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int length; (length = in.read(buffer)) != -1; ) {
                    bufferOutputStream.write(buffer, 0, length);
                }
                outputStream.write(bufferOutputStream.toByteArray());

                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setLastViewedByMeDate(new Date())
                        .setMimeType("image/jpeg")
                        .build();
                Tasks.await(driveClient.commitContents(contents, changeSet));
                return true;
            } catch (IOException e) {
                Timber.e(e);
                driveClient.discardContents(contents);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return false;
    }

    public boolean writeText(DriveId fileId, String body) throws IOException, ExecutionException, InterruptedException {
        DriveFile file = fileId.asDriveFile();
        DriveContents contents = Tasks.await(driveClient.openFile(file, DriveFile.MODE_WRITE_ONLY));
        if (contents != null) {
            OutputStream outputStream = contents.getOutputStream();
            // Closing the writer flushes and closes the Drive stream before the commit.
            // OutputStreamWriter uses the platform default charset, which is UTF-8 on Android.
            try (Writer writer = new OutputStreamWriter(outputStream)) {
                writer.write(body);
            }

            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setLastViewedByMeDate(new Date())
                    .setMimeType("text/plain")
                    .build();
            Tasks.await(driveClient.commitContents(contents, changeSet));
            return true;
        }
        return false;
    }

    public DriveId createFile(String fileName, String mimeType) throws ExecutionException, InterruptedException {
        DriveFolder parent = Tasks.await(driveClient.getAppFolder());

        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(fileName)
                .setMimeType(mimeType)
                .setStarred(true).build();

        // Passing null contents creates an empty starred file in the app folder. Callers then fill
        // it with writeText or uploadFile.
        DriveFile driveFile = Tasks.await(driveClient.createFile(parent, changeSet, null));
        if (driveFile != null) {
            return driveFile.getDriveId();
        }

        return null;
    }

    /**
     * Returns null on success and on a null id. Returns a message when the contents cannot be
     * opened or the download fails.
     */
    public String downloadFile(DriveId driveId, String downloadPath) throws IOException, ExecutionException, InterruptedException {
        if (driveId == null) {
            Timber.e("File not found on Google Drive: %s", downloadPath);
            return null;
        }

        DriveFile file = driveId.asDriveFile();
        DriveContents contents = Tasks.await(driveClient.openFile(file, DriveFile.MODE_READ_ONLY));

        File destFile = new File(downloadPath);

        // The old local file is removed before the contents are checked, so a null contents result
        // leaves nothing at the path.
        if (destFile.exists()) {
            destFile.delete();
        }

        FileOutputStream fos = null;
        InputStream is = null;
        try {
            if (contents != null) {
                // Creates the parent directory, such as the wallpapers folder, when it does not
                // exist yet.
                destFile.getParentFile().mkdirs();
                destFile.createNewFile();

                fos = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int len;
                is = contents.getInputStream();
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } else {
                return "Unable to fetch image from Google Drive.";
            }
        } catch (Exception e) {
            Timber.e(e);
            driveClient.discardContents(contents);
            return "Unable to fetch image from Google Drive.";
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }

        // Releases the read-only contents once the copy has completed.
        driveClient.discardContents(contents);
        return null;
    }

    /**
     * Each delete call is awaited in turn. The cache is then cleared so later lookups list again.
     */
    public void deleteAllFiles() throws ExecutionException, InterruptedException {
        // get app folder
        DriveFolder appFolder = Tasks.await(driveClient.getAppFolder());
        MetadataBuffer folderBuffer = Tasks.await(
                driveClient.listChildren(appFolder));
        if (!folderBuffer.iterator().hasNext()) {
            folderBuffer.release();
            Timber.d("No files found on Google Drive.");
            return;
        }

        try {
            for (Metadata metadata : folderBuffer) {
                // Each child is deleted and awaited in listing order. The first failure stops the
                // loop, and the finally block still releases the buffer and clears the cache.
                Tasks.await(driveClient.delete(metadata.getDriveId().asDriveResource()));
            }
        } finally {
            folderBuffer.release();
            remoteFiles.clear();
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            // Exceptions while showing, for example from a context that cannot host a dialog, are
            // logged and the task still runs without a dialog.
            progressDialog = ProgressDialog.show(context, null, progressMessage);
            progressDialog.setOnCancelListener(new DriveCancelListener(this));
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread only when the task was not cancelled.
        dismissProgress(result);
    }

    @Override
    protected void onCancelled() {
        if (exception != null) {
            if (AppUtils.isGooglePlayAvailable()) {
                AppUtils.showToastFromResource(R.string.play_services_missing);
            } else {
                Timber.e(exception);
            }
        } else {
            Timber.d("Request cancelled.");
        }

        // Needed here because dismissProgress is not called for a cancelled task.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

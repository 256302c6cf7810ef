// Stand-in for Google Play services Drive (play-services-drive, not served for the support-library
// generation). Drive answers here as a service that cannot be reached: every request fails with
// API_NOT_CONNECTED.
package com.google.android.gms.drive;

import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveResourceClient {
    private final GoogleSignInAccount account;

    DriveResourceClient(GoogleSignInAccount account) {
        this.account = account;
    }

    static <T> Task<T> unreachable() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                "The Drive service cannot be reached")));
    }

    public Task<DriveFolder> getAppFolder() {
        return unreachable();
    }

    public Task<DriveFolder> getRootFolder() {
        return unreachable();
    }

    public Task<MetadataBuffer> listChildren(DriveFolder folder) {
        return unreachable();
    }

    public Task<DriveContents> openFile(DriveFile file, int openMode) {
        return unreachable();
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, @Nullable DriveContents contents) {
        return unreachable();
    }

    public Task<Void> commitContents(DriveContents contents, @Nullable MetadataChangeSet changeSet) {
        return unreachable();
    }

    public Task<Void> discardContents(DriveContents contents) {
        return unreachable();
    }

    public Task<Void> delete(DriveResource resource) {
        return unreachable();
    }
}

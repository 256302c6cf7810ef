// Stand-in for Google Play services Drive (play-services-drive, not served for the support-library
// generation). Drive answers here as a service that cannot be reached: every request fails with
// API_NOT_CONNECTED.
package com.google.android.gms.drive;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class DriveClient {
    private final GoogleSignInAccount account;

    DriveClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<DriveId> getDriveId(String resourceId) {
        return DriveResourceClient.unreachable();
    }
}

// Stand-in for Google Play services Drive (play-services-drive, not served for the support-library
// generation). Drive answers here as a service that cannot be reached: every request fails with
// API_NOT_CONNECTED.
package com.google.android.gms.drive;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    public static DriveClient getDriveClient(@NonNull Context context, @NonNull GoogleSignInAccount account) {
        return new DriveClient(account);
    }

    public static DriveResourceClient getDriveResourceClient(@NonNull Context context, @NonNull GoogleSignInAccount account) {
        return new DriveResourceClient(account);
    }
}

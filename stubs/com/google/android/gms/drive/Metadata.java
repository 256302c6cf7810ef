// Stand-in for Google Play services Drive (play-services-drive, not served for the support-library
// generation). Drive answers here as a service that cannot be reached: every request fails with
// API_NOT_CONNECTED.
package com.google.android.gms.drive;

import java.util.Date;

public abstract class Metadata {
    public abstract DriveId getDriveId();

    public abstract String getTitle();

    public abstract String getMimeType();

    public abstract Date getModifiedDate();

    public abstract long getFileSize();
}

// Stand-in for Google Play services Drive (play-services-drive, not served for the support-library
// generation). Drive answers here as a service that cannot be reached: every request fails with
// API_NOT_CONNECTED.
package com.google.android.gms.drive;

public class DriveId {
    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public DriveResource asDriveResource() {
        return asDriveFile();
    }

    public DriveFile asDriveFile() {
        return new DriveFile() {
            @Override
            public DriveId getDriveId() {
                return DriveId.this;
            }
        };
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder() {
            @Override
            public DriveId getDriveId() {
                return DriveId.this;
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DriveId && String.valueOf(resourceId).equals(String.valueOf(((DriveId) other).resourceId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(resourceId).hashCode();
    }

    @Override
    public String toString() {
        return "DriveId:" + resourceId;
    }
}

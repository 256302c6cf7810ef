/*
 * Holds the title, modified date and DriveId taken from one Drive metadata entry. The file cache
 * uses it to compare dates and look up ids after the metadata buffer is released.
 */
package com.allefen.automate.settings.drive;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;

import java.util.Date;

public class RemoteFile {
    private String title;
    private DriveId driveId;
    private Date modifiedDate;

    public RemoteFile(Metadata metadata) {
        title = metadata.getTitle();
        modifiedDate = metadata.getModifiedDate();
        driveId = metadata.getDriveId();
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}

package com.zoho.deskportalsdk.android.model;

import android.net.Uri;
import java.io.Serializable;

/**
 * A file that the user picked to attach, before it is uploaded.
 */
public class DeskLocalAttachment implements Serializable {

    private String name;

    private long size;

    private String mimeType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    private String dataUri;

    public Uri getDataUri() {
        return dataUri == null ? null : Uri.parse(dataUri);
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri == null ? null : dataUri.toString();
    }
}

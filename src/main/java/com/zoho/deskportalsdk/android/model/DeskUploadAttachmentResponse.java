package com.zoho.deskportalsdk.android.model;

/**
 * The portal's answer to an attachment upload through the public data call.
 */
public class DeskUploadAttachmentResponse {

    private String id;

    private String name;

    private long size;

    private String href;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}

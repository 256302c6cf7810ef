package com.zoho.deskportalsdk.android.model;

import java.io.Serializable;

/**
 * An uploaded attachment as the portal returns it; index is the place of the file in the list that the screen uploads.
 */
public class DeskAttachment implements Serializable {

    private String id;

    private String name;

    private long size;

    private String href;

    private int index;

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

    /**
     * The size as the new-ticket screen hands it, in bytes as text.
     */
    public void setSize(String size) {
        this.size = Long.parseLong(size);
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

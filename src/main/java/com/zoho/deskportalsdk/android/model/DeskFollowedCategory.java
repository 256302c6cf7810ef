package com.zoho.deskportalsdk.android.model;

/**
 * A community category that the user follows.
 */
public class DeskFollowedCategory {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

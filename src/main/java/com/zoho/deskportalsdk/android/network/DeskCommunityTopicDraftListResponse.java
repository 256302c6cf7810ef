package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The user's draft community topics.
 */
public class DeskCommunityTopicDraftListResponse {

    private ArrayList<DeskForumResponse> data;

    public ArrayList<DeskForumResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskForumResponse> data) {
        this.data = data;
    }
}

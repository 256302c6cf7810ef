package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * A page of community topics.
 */
public class DeskTopicsList {

    private int count;

    private ArrayList<DeskForumResponse> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<DeskForumResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskForumResponse> data) {
        this.data = data;
    }
}

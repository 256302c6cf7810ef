/*
 * Wraps a page of forums with the count reported in the JSON; they default to zero and an empty
 * list when the keys are missing.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskForumsList {
    @Expose
    @SerializedName("count")
    private int count = 0;

    @Expose
    @SerializedName("data")
    private ArrayList<DeskForumResponse> data = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public ArrayList<DeskForumResponse> getData() {
        return data;
    }

    /**
     * Leaves count unchanged.
     */
    public void setData(ArrayList<DeskForumResponse> data) {
        this.data = data;
    }
}

/*
 * Gson wrapper that reads the community categories array from a reply's "data" key.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunityCategoriesList {

    /**
     * Starts empty, so a reply without "data" still gives an empty list; an explicit JSON null
     * sets it to null.
     */
    @Expose
    @SerializedName("data")
    private List<DeskCommunityResponse> data = new ArrayList<>();

    public List<DeskCommunityResponse> getData() {
        return data;
    }

    public void setData(List<DeskCommunityResponse> data) {
        this.data = data;
    }
}

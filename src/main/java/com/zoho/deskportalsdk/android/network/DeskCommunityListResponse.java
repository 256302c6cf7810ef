/*
 * Holds a Gson-mapped list of community categories read from the "data" key, plus a
 * background-refresh flag that is set and read only through the two isBGRefreshing overloads.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunityListResponse {
    @Expose
    @SerializedName("data")
    private List<DeskCommunityResponse> data = new ArrayList<DeskCommunityResponse>();
    /**
     * Local flag with no serialized name; stays false until isBGRefreshing(boolean) sets it.
     */
    private boolean isRefreshing;

    public DeskCommunityListResponse() {

    }

    public List<DeskCommunityResponse> getData() {
        return data;
    }

    public void isBGRefreshing(boolean isRefresh) {
        isRefreshing = isRefresh;
    }

    public void setData(List<DeskCommunityResponse> data) {
        this.data = data;
    }

    public boolean isBGRefreshing() {
        return isRefreshing;
    }
}

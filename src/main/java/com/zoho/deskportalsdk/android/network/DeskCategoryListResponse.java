package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The knowledge-base categories reply.
 */
public class DeskCategoryListResponse {

    private ArrayList<DeskCategoryResponse> data;

    public ArrayList<DeskCategoryResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskCategoryResponse> data) {
        this.data = data;
    }
}

package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The knowledge-base articles list reply.
 */
public class DeskSolutionsResponse {

    private ArrayList<DeskSolutionResponse> data;

    public ArrayList<DeskSolutionResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskSolutionResponse> data) {
        this.data = data;
    }
}

package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The products list reply.
 */
public class DeskProductsList {

    private ArrayList<DeskProductResponse> data;

    public ArrayList<DeskProductResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskProductResponse> data) {
        this.data = data;
    }
}

package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The ticket form fields of a department.
 */
public class DeskTicketFieldList {

    private ArrayList<DeskTicketFieldResponse> data;

    public ArrayList<DeskTicketFieldResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskTicketFieldResponse> data) {
        this.data = data;
    }
}

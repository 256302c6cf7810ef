package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The threads of a ticket.
 */
public class DeskTicketThreadsResponse {

    private ArrayList<DeskTicketThreadResponse> data;

    public ArrayList<DeskTicketThreadResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskTicketThreadResponse> data) {
        this.data = data;
    }
}

package com.zoho.deskportalsdk.android.network;

import java.util.List;

/**
 * A page of the user's tickets.
 */
public class DeskTicketsResponse {

    private List<DeskTicketResponse> data;

    public List<DeskTicketResponse> getData() {
        return data;
    }

    public void setData(List<DeskTicketResponse> data) {
        this.data = data;
    }

    private transient boolean backgroundFetching;
    private transient boolean loadMoreData = true;

    public void setBackgroundFetching(boolean backgroundFetching) {
        this.backgroundFetching = backgroundFetching;
    }

    public boolean hasLoadMoreData() {
        return loadMoreData;
    }

    public void hasLoadMoreData(boolean loadMoreData) {
        this.loadMoreData = loadMoreData;
    }
}

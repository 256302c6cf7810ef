package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The conversation of a ticket: threads and comments, newest first.
 */
public class DeskTicketConversationsResponse {

    private ArrayList<DeskTicketConversationResponse> data;

    public ArrayList<DeskTicketConversationResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskTicketConversationResponse> data) {
        this.data = data;
    }

    private transient boolean fetching;
    private transient boolean loadMore;

    public boolean isFetching() {
        return fetching;
    }

    public void isFetching(boolean fetching) {
        this.fetching = fetching;
    }

    public boolean hasLoadMore() {
        return loadMore;
    }

    public void hasLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}

package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The attachments of an article.
 */
public class DeskSolutionAttachListResponse {

    private ArrayList<DeskAttachmentResponse> data;

    public ArrayList<DeskAttachmentResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskAttachmentResponse> data) {
        this.data = data;
    }
}

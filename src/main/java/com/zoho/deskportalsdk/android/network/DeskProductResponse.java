package com.zoho.deskportalsdk.android.network;

/**
 * A product of the portal.
 */
public class DeskProductResponse {

    private long id;

    private String productName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }
}

package com.zoho.deskportalsdk.android.network;

/**
 * A product of the portal.
 */
public class DeskProductResponse {

    private String id;

    private String productName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}

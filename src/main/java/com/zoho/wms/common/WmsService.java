package com.zoho.wms.common;

/**
 * The messaging service that PEX requests go to; prd names its product.
 */
public class WmsService {

    private final String prd;

    public WmsService(String prd) {
        this.prd = prd;
    }

    public String getPrd() {
        return prd;
    }
}

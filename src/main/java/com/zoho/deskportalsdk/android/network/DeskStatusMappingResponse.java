package com.zoho.deskportalsdk.android.network;

/**
 * How a ticket status shows in the portal.
 */
public class DeskStatusMappingResponse {

    private String actualValue;

    private String mappingValue;

    public String getActualValue() {
        return actualValue;
    }

    public String getMappingValue() {
        return mappingValue;
    }
}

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

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public String getMappingValue() {
        return mappingValue;
    }

    public void setMappingValue(String mappingValue) {
        this.mappingValue = mappingValue;
    }
}

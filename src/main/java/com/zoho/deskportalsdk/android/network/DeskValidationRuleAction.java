package com.zoho.deskportalsdk.android.network;

/**
 * What a failed validation rule shows.
 */
public class DeskValidationRuleAction {

    private String alert;

    public String getAlert() {
        return alert;
    }
}

// Stand-in for the Zoho IAM sign-in SDK's error codes (no registry serves it).
package com.zoho.accounts.clientframework;

public enum IAMErrorCodes {
    no_user("No user is signed in"),
    invalid_token("The user token is empty");

    private final String description;

    IAMErrorCodes(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

// Stand-in for the Zoho IAM sign-in SDK's token (no registry serves it).
package com.zoho.accounts.clientframework;

public class IAMToken {

    private final String token;

    public IAMToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

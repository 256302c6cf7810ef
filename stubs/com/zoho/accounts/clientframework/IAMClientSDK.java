// Stand-in for the Zoho IAM sign-in SDK (no registry serves it; sign-in is not rebuilt): the token that the caller hands in is the signed-in user's.
package com.zoho.accounts.clientframework;

import android.content.Context;

public class IAMClientSDK {

    private static IAMClientSDK instance;

    private String token;

    public interface OnLogoutListener {
        void onLogoutFailed();

        void onLogoutSuccess();
    }

    public static IAMClientSDK getInstance(Context context) {
        if (instance == null) {
            instance = new IAMClientSDK();
        }
        return instance;
    }

    public void init(String iamDomain, String portalId, String clientId, String clientSecret, String redirectUri, String scopes) {
    }

    public boolean isUserSignedIn() {
        return token != null;
    }

    /**
     * Takes the caller's token as the signed-in user's; no token means no user.
     */
    public void getRemoteToken(String remoteToken, IAMTokenCallback callback) {
        callback.onTokenFetchInitiated();
        if (remoteToken == null || remoteToken.isEmpty()) {
            callback.onTokenFetchFailed(IAMErrorCodes.invalid_token);
        } else {
            token = remoteToken;
            callback.onTokenFetchComplete(new IAMToken(remoteToken));
        }
    }

    public void getToken(IAMTokenCallback callback) {
        if (token == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
        } else {
            callback.onTokenFetchComplete(new IAMToken(token));
        }
    }

    public void revoke(OnLogoutListener listener) {
        token = null;
        listener.onLogoutSuccess();
    }

    public void flush() {
        token = null;
    }
}

// Stand-in for the Zoho IAM sign-in SDK's token callback (no registry serves it).
package com.zoho.accounts.clientframework;

public abstract class IAMTokenCallback {

    public abstract void onTokenFetchComplete(IAMToken iamToken);

    public abstract void onTokenFetchFailed(IAMErrorCodes iamErrorCodes);

    public abstract void onTokenFetchInitiated();
}

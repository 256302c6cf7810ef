/*
 * Gson model of a user-details reply: a profile under userDetails and a message. getProfileInfo
 * treats a body with no profile as a failure and reports its message.
 */
package com.zoho.deskportalsdk.android.model;

import com.google.gson.annotations.SerializedName;
import com.zoho.deskportalsdk.android.network.DeskProfileResponse;

public class DeskUserDetailsResponse {

    @SerializedName("userDetails")
    private DeskProfileResponse userDetails;

    @SerializedName("message")
    private String message;

    public DeskProfileResponse getUserDetails() {
        return userDetails;
    }

    public String getMessage() {
        return message;
    }
}

package com.zoho.deskportalsdk.android.model;

/**
 * A failed call: 101 no network connection, 102 server or user error, 103 no data.
 */
public class DeskErrorModel {

    private int errorCode;
    private String errorMsg;

    public DeskErrorModel(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

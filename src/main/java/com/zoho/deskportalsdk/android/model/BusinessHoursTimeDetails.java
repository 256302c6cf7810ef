package com.zoho.deskportalsdk.android.model;

/**
 * The portal's daily business hours, "HH:mm" start and end.
 */
public class BusinessHoursTimeDetails {

    private String startTime;

    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}

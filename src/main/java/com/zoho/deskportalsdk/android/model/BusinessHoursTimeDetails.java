package com.zoho.deskportalsdk.android.model;

/**
 * Opening hours of one day in the portal's business hours.
 */
public class BusinessHoursTimeDetails {

    private String startTime;

    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

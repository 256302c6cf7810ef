/*
 * Holds a business-hours setting read from JSON by Gson: whether it is active, its time details, a
 * time-zone string and the raw holiday array. Read-only getters expose each value.
 */
package com.zoho.deskportalsdk.android.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessHoursPreference {
    @SerializedName("isActive")
    @Expose
    private boolean isActive;
    @SerializedName("timeDetails")
    @Expose
    private BusinessHoursTimeDetails timeDetails;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    /**
     * The JSON key holidayList lands in this field as an unparsed JsonArray, so callers read its
     * elements themselves.
     */
    @SerializedName("holidayList")
    @Expose
    private JsonArray yearlyHolidaysList;

    public BusinessHoursTimeDetails getTimeDetails() {
        return timeDetails;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public JsonArray getYearlyHolidaysList() {
        return yearlyHolidaysList;
    }

    public boolean isActive() {
        return isActive;
    }
}

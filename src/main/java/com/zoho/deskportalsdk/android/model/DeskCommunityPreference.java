package com.zoho.deskportalsdk.android.model;

import java.util.ArrayList;

/**
 * The portal's community settings: the default topic type and the allowed ones.
 */
public class DeskCommunityPreference {

    private String defaultTopicType;

    private ArrayList<String> topicTypesArray;

    public String getDefaultTopicType() {
        return defaultTopicType;
    }

    public void setDefaultTopicType(String defaultTopicType) {
        this.defaultTopicType = defaultTopicType;
    }

    public ArrayList<String> getTopicTypesArray() {
        return topicTypesArray;
    }

    public void setTopicTypesArray(ArrayList<String> topicTypesArray) {
        this.topicTypesArray = topicTypesArray;
    }
}

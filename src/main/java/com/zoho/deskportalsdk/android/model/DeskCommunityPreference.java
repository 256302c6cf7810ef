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

    public ArrayList<String> getTopicTypesArray() {
        return topicTypesArray;
    }
}

/*
 * Maps one field validation rule from JSON: a name, a pattern, a list of conditions and the action
 * block to apply. Gson fills it, and callers read or replace each part through plain accessors.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskFieldConditionResponse {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("pattern")
    private String pattern;
    /**
     * Has no initializer, so it stays null when the JSON omits conditions; check it before
     * iterating.
     */
    @Expose
    @SerializedName("conditions")
    private ArrayList<DeskValidationruleCondtionResponse> conditions;
    /**
     * Likewise null when the actions key is absent.
     */
    @Expose
    @SerializedName("actions")
    private DeskValidationRuleAction actions;

    public DeskValidationRuleAction getActions() {
        return actions;
    }

    public ArrayList<DeskValidationruleCondtionResponse> getConditions() {
        return conditions;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }

    public void setActions(DeskValidationRuleAction actions) {
        this.actions = actions;
    }

    public void setConditions(ArrayList<DeskValidationruleCondtionResponse> conditions) {
        this.conditions = conditions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}

package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * A validation rule of the ticket form: the field it guards, active or not, and its conditions.
 */
public class DeskValidationRuleResponse {

    private String fieldName;

    private String status;

    private ArrayList<DeskFieldConditionResponse> fieldConditions;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<DeskFieldConditionResponse> getFieldConditions() {
        return fieldConditions;
    }
}

package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * One condition of a validation rule.
 */
public class DeskValidationruleCondtionResponse {

    private String fieldName;

    private String condition;

    private ArrayList<String> value;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getCondition() {
        return condition;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }
}

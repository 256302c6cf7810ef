package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

/**
 * The ticket form validation rules of a department.
 */
public class DeskValidationRulesResponse {

    private ArrayList<DeskValidationRuleResponse> data;

    public ArrayList<DeskValidationRuleResponse> getData() {
        return data;
    }

    public void setData(ArrayList<DeskValidationRuleResponse> data) {
        this.data = data;
    }
}

package com.zoho.deskportalsdk.android.util;

import android.view.View;

/**
 * A new-ticket form field: its type, the view showing it (null for a field without a view, such as
 * the department or a hidden field) and its value as text.
 */
public class NewTicketViewAndType {

    private final String fieldType;
    private final View view;
    private String value;

    public NewTicketViewAndType(String fieldType, View view, String value) {
        this.fieldType = fieldType;
        this.view = view;
        this.value = value;
    }

    public String getFieldType() {
        return fieldType;
    }

    public View getView() {
        return view;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

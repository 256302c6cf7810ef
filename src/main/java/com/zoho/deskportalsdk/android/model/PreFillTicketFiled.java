/*
 * Pairs a ticket field's API name with a value to prefill and a flag for whether that value stays
 * editable. Both constructors set the three fields through init, and setters can change each one
 * afterwards.
 */
package com.zoho.deskportalsdk.android.model;

import androidx.annotation.NonNull;

public class PreFillTicketFiled {

    private String fieldApiName;
    private Object fieldValue;
    private boolean isEditable = true;

    /**
     * The two-argument form leaves the field editable.
     */
    public PreFillTicketFiled(@NonNull String fieldApiName, @NonNull Object fieldValue) {
        init(fieldApiName, fieldValue, true);
    }

    public PreFillTicketFiled(@NonNull String fieldApiName, @NonNull Object fieldValue, boolean isEditable){

        init(fieldApiName, fieldValue, isEditable);
    }

    /**
     * Both constructors share this method, so the three fields are always set in one place. It
     * overwrites the field initializer's default of true.
     */
    private void init(String fieldApiName, Object fieldValue, boolean isEditable){

        this.fieldApiName = fieldApiName;
        this.fieldValue = fieldValue;
        this.isEditable = isEditable;
    }

    public String getFieldApiName(){
        return fieldApiName;
    }

    /**
     * The value is an untyped Object, so its runtime type is up to the caller.
     */
    public Object getFieldValue(){
        return fieldValue;
    }

    public boolean isEditable(){
        return isEditable;
    }

    public void setEditable(boolean isEditable){
        this.isEditable = isEditable;
    }

    public void setFieldApiName(String fieldApiName){
        this.fieldApiName = fieldApiName;
    }

    public void setFieldValue(Object fieldValue){
        this.fieldValue = fieldValue;
    }
}

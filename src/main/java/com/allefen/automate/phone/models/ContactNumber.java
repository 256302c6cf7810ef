/*
 * A Realm-stored phone number with a type label and a primary flag. setNumber stores the form
 * produced by PhoneUtils.formatPhoneNumber, so code that compares digits strips the separators
 * first.
 */
package com.allefen.automate.phone.models;

import com.allefen.automate.phone.PhoneUtils;

import io.realm.RealmObject;

public class ContactNumber extends RealmObject {

    private String number;
    private String type;
    /**
     * ContactItem.getDefaultNumber picks the first number with this flag set.
     */
    private boolean primary;

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public boolean isPrimary() {
        return primary;
    }

    public ContactNumber setNumber(String number) {
        this.number = PhoneUtils.formatPhoneNumber(number);
        return this;
    }

    public ContactNumber setType(String type) {
        this.type = type;
        return this;
    }

    public ContactNumber setPrimary(boolean primary) {
        this.primary = primary;
        return this;
    }
}

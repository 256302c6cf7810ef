/*
 * A Realm-stored address with a type label; the setters return this for chaining, and setAddress
 * flattens a multi-line address onto one line.
 */
package com.allefen.automate.phone.models;

import io.realm.RealmObject;

public class ContactAddress extends RealmObject {

    private String address;
    private String type;

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public ContactAddress setAddress(String address) {
        // "1 Main St\nSpringfield" is stored as "1 Main St, Springfield"; a null address throws
        // NullPointerException here.
        this.address = address.replace("\n", ", ");
        return this;
    }

    public ContactAddress setType(String type) {
        this.type = type;
        return this;
    }
}

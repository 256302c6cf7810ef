package com.allefen.automate.ui;

import android.graphics.Bitmap;

/**
 * One row of the contact details dialog: a number, an address or a call entry.
 */
public class ContactDetail {
    /**
     * These values select the row icon in ContactDetailsAdapter; any other type leaves whatever
     * icon the row already showed.
     */
    public static final int CALL_INCOMING = 1;
    public static final int CALL_OUTGOING = 2;
    public static final int CALL_MISSED = 3;
    public static final int PHONE = 4;
    public static final int ADDRESS = 5;

    public String primaryText;
    public String secondaryText;
    public Bitmap thumbnail;

    public int type;
    /**
     * Marks the contact's default (primary) number; the adapter shows a marker for it.
     */
    public boolean defaultIcon;

    public ContactDetail(String primary, String secondary, int iconType, boolean isDefault) {
        primaryText = primary;
        secondaryText = secondary;
        type = iconType;
        defaultIcon = isDefault;
    }
}

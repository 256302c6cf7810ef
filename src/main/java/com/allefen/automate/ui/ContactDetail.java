package com.allefen.automate.ui;

/**
 * One row of the contact details dialog: a number, an address or a call entry, as the older
 * menus.ContactDetail, with a mark for the contact's default number.
 */
public class ContactDetail extends com.allefen.automate.menus.ContactDetail {
    /**
     * Marks the contact's default (primary) number; the adapter shows a marker for it.
     */
    public boolean defaultIcon;

    public ContactDetail(String primary, String secondary, int iconType, boolean isDefault) {
        super(primary, secondary, iconType);
        defaultIcon = isDefault;
    }
}

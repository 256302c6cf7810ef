/*
 * Mutable record for one contact or call entry: display name and description, a primary number,
 * lookup and photo URIs, a call type, lists of numbers and addresses held as string arrays, and
 * highlight ranges for the name and description. One constructor takes a single number and call
 * type; another takes lists of numbers and addresses and picks the first number as primary.
 */
package com.allefen.automate.menus;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class ContactItem {
    public String name;
    public String description;
    public String primaryNumber;
    public Uri lookupURI;
    public Uri photoURI;
    public Bitmap thumbnail;
    /**
     * A value of -1 here and in the highlight fields below stands for unset.
     */
    public int callType = -1;
    public ArrayList<String[]> numbersAndTypes;
    public ArrayList<String[]> addressAndTypes;
    public int nameHighlightStart = -1;
    public int nameHighlightEnd = -1;
    public int descHighlightStart = -1;
    public int descHighlightEnd = -1;

    public ContactItem() {
    }

    /**
     * Shallow copy: the number and address lists are shared with the source, and the highlight
     * ranges are not copied, so the copy starts with -1 in all four.
     */
    public ContactItem(ContactItem c) {
        name = c.name;
        description = c.description;
        primaryNumber = c.primaryNumber;
        lookupURI = c.lookupURI;
        photoURI = c.photoURI;
        callType = c.callType;
        numbersAndTypes = c.numbersAndTypes;
        addressAndTypes = c.addressAndTypes;
        thumbnail = c.thumbnail;
    }

    public ContactItem(String n, String d, int type, String number, Uri lookup, Uri photo) {
        name = n;
        description = d;
        primaryNumber = number;
        callType = type;
        lookupURI = lookup;
        photoURI = photo;
    }

    public ContactItem(String n, ArrayList<String[]> numbers, ArrayList<String[]> addresses, Uri lookup, Uri photo) {
        name = n;
        numbersAndTypes = numbers;
        addressAndTypes = addresses;
        lookupURI = lookup;
        photoURI = photo;
        // primaryNumber is always null at this point, so element 0 of the first array is taken
        // whenever the list is non-empty; a null list throws a NullPointerException.
        if (primaryNumber == null && numbers.size() > 0)
            primaryNumber = numbers.get(0)[0]; // set first number as phone number by default
    }

    public boolean sameAs(ContactItem other) {
        // Compares names only; returns false when the other name is null.
        return other.name != null && other.name.equals(name);
    }

    private String stripNumber(String unformatted) {
        String ret = null;
        if (unformatted != null) {
            // Removes dashes, plus signs, commas, semicolons, brackets and whitespace, then one
            // leading 1: "+1 (555) 123-4567" becomes "15551234567", then "5551234567". A null
            // input returns null.
            ret = unformatted.replaceAll("[\\-\\+,;()\\s]+", "");
            if (ret.startsWith("1"))
                ret = ret.replaceFirst("1", "");
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("name: " + name);
        sb.append(" description: " + description);
        sb.append(" primaryNumber: " + primaryNumber);
        sb.append(" numbersAndTypes: " + numbersAndTypes);
        sb.append(" addressAndTypes: " + addressAndTypes);
        sb.append(" photoURI: " + photoURI);
        return sb.toString();
    }
}

/*
 * A Realm-persisted contact with name, description, numbers, addresses and a primary number, built
 * through chained setters. The primary number falls back to the number flagged primary, or else
 * the first number. The id and the picture file name are MD5 hashes of field values, so setId must
 * run after those fields are set. The public highlight offsets are scratch state written by
 * PhoneUtils' highlight methods and reset by clearHighlighting; -1 means no highlight.
 */
package com.allefen.automate.phone.models;

import com.allefen.automate.AppUtils;
import com.allefen.automate.phone.PhoneUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContactItem extends RealmObject {

    public static final int CALL_TYPE_PERMISSION = 5000;

    @PrimaryKey
    private String id;
    private String name;
    private String description;
    private RealmList<ContactNumber> numbers;
    private RealmList<ContactAddress> addresses;
    private String primaryNumber;
    private int callType = -1;
    private String contactType;

    public int nameHighlightStart = -1;
    public int nameHighlightEnd = -1;
    public int descHighlightStart = -1;
    public int descHighlightEnd = -1;

    public ContactItem() { }

    /**
     * Copies name, description, primary number and call type, and rebuilds numbers and addresses
     * as new objects through their setters. The id, contact type, highlight offsets and the
     * numbers' primary flags are not copied, so the copy's default number is its first number.
     */
    public ContactItem(ContactItem ref) {
        this.name = ref.name;
        this.description = ref.description;
        this.primaryNumber = ref.primaryNumber;
        this.callType = ref.callType;

        if (ref.getNumbers() != null) {
            this.numbers = new RealmList<>();
            for (ContactNumber number : ref.getNumbers()) {
                this.numbers.add(new ContactNumber().setNumber(number.getNumber()).setType(number.getType()));
            }
        }
        if (ref.getAddresses() != null) {
            this.addresses = new RealmList<>();
            for (ContactAddress address : ref.getAddresses()) {
                this.addresses.add(new ContactAddress().setAddress(address.getAddress()).setType(address.getType()));
            }
        }
    }

    public void clearHighlighting() {
        nameHighlightStart = -1;
        nameHighlightEnd = -1;
        descHighlightStart = -1;
        descHighlightEnd = -1;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public RealmList<ContactNumber> getNumbers() {
        return numbers;
    }

    public RealmList<ContactAddress> getAddresses() {
        return addresses;
    }

    /**
     * Returns the first number flagged primary, else the first number, or null when there are no
     * numbers.
     */
    public ContactNumber getDefaultNumber() {
        if (getNumbers() != null && getNumbers().size() > 0) {
            for (ContactNumber num : getNumbers()) {
                if (num.isPrimary()) {
                    return num;
                }
            }
            return getNumbers().get(0);
        }
        return null;
    }

    public String getPictureFileName() {
        // A null name or number is concatenated as "null", so the file name is still defined.
        return AppUtils.md5(name + getPrimaryNumber()) + ".jpg";
    }

    public String getPrimaryNumber() {
        // An explicitly set primary number wins; otherwise it is taken from getDefaultNumber.
        if (primaryNumber == null) {
            ContactNumber defaultNumber = getDefaultNumber();
            if (defaultNumber != null) {
                return defaultNumber.getNumber();
            }
        }
        return primaryNumber;
    }

    public int getCallType() {
        return callType;
    }

    public String getContactType() {
        return contactType;
    }

    public String getId() {
        return id;
    }

    public ContactItem setName(String name) {
        this.name = name;
        return this;
    }

    public ContactItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public ContactItem setNumbers(RealmList<ContactNumber> numbers) {
        this.numbers = numbers;
        return this;
    }

    public ContactItem setAddresses(RealmList<ContactAddress> addresses) {
        this.addresses = addresses;
        return this;
    }

    public ContactItem setPrimaryNumber(String primaryNumber) {
        // The number is stored as formatted by PhoneUtils.formatPhoneNumber, not as given.
        this.primaryNumber = PhoneUtils.formatPhoneNumber(primaryNumber);
        return this;
    }

    public ContactItem setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public ContactItem setContactType(String contactType) {
        this.contactType = contactType;
        return this;
    }

    public ContactItem setId() {
        // The key hashes the contact type, name, description and primary number, so items equal in
        // all four share an id, and null fields hash as "null".
        this.id = AppUtils.md5(contactType + name + description + getPrimaryNumber());
        return this;
    }

    @Override
    public String toString() {
        // This prints the raw primaryNumber field, not the fallback that getPrimaryNumber gives.
        return "name: " + name + " description: " + description + " primaryNumber: " + primaryNumber;
    }
}

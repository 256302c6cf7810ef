/*
 * Builds host's frequent-contacts list from the provider's starred-and-frequent contacts, in the
 * provider's own order because no sort is given. For each row, load queries that contact's phone
 * numbers and postal addresses by id, drops duplicate numbers and short addresses, and saves a
 * picture. When getDefaultNumber() returns a number, its type label becomes the item's
 * description. Rows with no phone number produce no item. onPreExecute creates results before load
 * fills it, and deliver passes it to host.setFrequentContacts.
 */
package com.allefen.automate.phone.loaders;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.models.ContactAddress;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.models.ContactNumber;

import io.realm.RealmList;

import java.util.ArrayList;

public class FrequentContactsLoader extends BaseLoader{

    /**
     * Read by position, so the order is fixed: 0 is the id, 1 the display name, 4 the full photo
     * URI.
     */
    private static final String[] contactProjection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Data.PHOTO_URI
    };

    /**
     * Read by position: 0 is the label, 1 the number, 2 the type, and 3 and 4 the primary flags.
     */
    private static final String[] phoneProjection = {
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY,
    };

    /**
     * Read by position: 0 is the label, 1 the address text, 2 the type.
     */
    private static final String[] addressProjection = {
            ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
            ContactsContract.CommonDataKinds.StructuredPostal.DATA1,
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
    };

    /**
     * Replaced in onPreExecute at the start of each run, filled by load and handed over in
     * deliver.
     */
    private static ArrayList<ContactItem> results;

    public FrequentContactsLoader(ContactManager host) {
        super(host);
    }

    @Override
    protected Void load(Void... aVoid) {
        // Either contacts permission enables the query. Without both, a single permission
        // placeholder is delivered.
        if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS) ||
                AppUtils.hasPermission(Manifest.permission.WRITE_CONTACTS)) {
            // set query uri
            Uri uri = ContactsContract.Contacts.CONTENT_STREQUENT_URI;

            // Declared outside the try so the finally can close it on every path.
            Cursor cursor = null;
            try {
                // run the query and capture cursor
                cursor = AutoMateApplication.getAppContext().getContentResolver().query(uri, contactProjection,
                        null, null, null);
                // A null or empty cursor skips the loop and leaves results empty.
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // grab information about primary contact
                        long id = cursor.getLong(0);
                        String name = cursor.getString(1);
                        String photoUri = cursor.getString(4);
                        Uri photoUriObj = photoUri == null ? null : Uri.parse(photoUri);

                        // create list of each phone number associated with contact
                        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                        // Per-contact phone query, bound to the contact id through a selection
                        // argument.
                        Cursor phoneCursor = AutoMateApplication.getAppContext().getContentResolver().query(
                                phoneUri, phoneProjection,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[] {String.valueOf(id)}, null);

                        // iterate through phone numbers
                        RealmList<ContactNumber> numbers = new RealmList<>();
                        // Both sub-cursors are null-checked, so a null phone cursor yields no
                        // numbers and the contact is skipped without ending the scan.
                        if (phoneCursor != null) phoneCursor.moveToFirst();
                        while (phoneCursor != null && !phoneCursor.isAfterLast()) {
                            String number = phoneCursor.getString(1);
                            // A number counts as primary when either IS_PRIMARY or
                            // IS_SUPER_PRIMARY is 1.
                            boolean isPrimary = phoneCursor.getInt(3) == 1 ||
                                    phoneCursor.getInt(4) == 1;
                            // Returns the custom label for a custom type, and otherwise the
                            // localized standard type name.
                            String type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                    AutoMateApplication.getAppContext().getResources(),
                                    phoneCursor.getInt(2),
                                    phoneCursor.getString(0)).toString();

                            // filter out duplicates
                            boolean duplicate = false;
                            // Checks each number already kept. A number that compares equal, for
                            // example one differing only in dashes, is not added, so the first
                            // row's type and flag win.
                            for (ContactNumber v : numbers)
                                if (PhoneNumberUtils.compare(number, v.getNumber()))
                                    duplicate = true;

                            // insert into numbers collection
                            if (!duplicate)
                                numbers.add(new ContactNumber()
                                        .setNumber(number)
                                        .setType(type)
                                        .setPrimary(isPrimary));
                            phoneCursor.moveToNext();
                        }

                        // close phone number cursor
                        if (phoneCursor != null)
                            phoneCursor.close();


                        // create list of each street address associated with contact
                        Cursor addressCursor = AutoMateApplication.getAppContext().getContentResolver().query(
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                                addressProjection,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + id,
                                null, null);

                        // iterate through addresses
                        RealmList<ContactAddress> addresses = new RealmList<>();
                        if (addressCursor != null) addressCursor.moveToFirst();
                        // Every address row is visited; a row with null text is skipped by the
                        // check below rather than ending the loop.
                        while (addressCursor != null && !addressCursor.isAfterLast()) {
                            String address = addressCursor.getString(1);
                            String type = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(
                                    AutoMateApplication.getAppContext().getResources(),
                                    addressCursor.getInt(2),
                                    addressCursor.getString(0)).toString();
                            // Needs more than two space-separated parts: "Flat 4 Rose Lane" splits
                            // into four and is kept, "Rose Lane" into two and is dropped.
                            if (address != null && address.split(" ").length > 2) {
                                // create and initialize the address object
                                ContactAddress contactAddress = new ContactAddress()
                                        .setAddress(address)
                                        .setType(type);

                                addresses.add(contactAddress);
                            }
                            addressCursor.moveToNext();
                        }

                        // close address cursor
                        if (addressCursor != null)
                            addressCursor.close();

                        // create the item and add it to frequent contact list
                        if (numbers.size() > 0) {
                            // create the primary contact item
                            ContactItem item = new ContactItem()
                                    .setContactType("CONTACT_TYPE_FREQUENT")
                                    .setName(name)
                                    .setNumbers(numbers)
                                    .setAddresses(addresses);

                            // set the contact description
                            if (item.getDefaultNumber() != null)
                                item.setDescription(item.getDefaultNumber().getType());

                            // set item id and add to frequent contacts collection
                            item.setId();
                            // The id is set just before the item joins results, after its numbers,
                            // addresses and description are in place.
                            results.add(item);

                            // Uses the contact's photo when a URI exists, otherwise a default
                            // bitmap drawn from the name at homeitem_height. A failure only skips
                            // the picture.
                            try {
                                // check to see if a photo exists, override default image with contact image
                                AppUtils.saveBitmap(photoUriObj != null
                                                ? MediaStore.Images.Media.getBitmap(
                                                                AutoMateApplication.getAppContext().getContentResolver(),
                                                                photoUriObj)
                                                : PhoneUtils.createDefaultContactBitmap(name,
                                                AppUtils.getDimensionPixels(R.dimen.homeitem_height)),
                                                item.getPictureFileName());
                            } catch (Exception e) {
                                // something went wrong, just skip the contact image
                                e.printStackTrace();
                            }
                        }

                        // move to next item in cursor
                        cursor.moveToNext();
                    }
                }

            } catch (Exception e) {
                // Any exception ends the scan, and items added so far are still delivered.
                AppUtils.logException(e, "Exception in FrequentContactsLoader.doInBackground()");
            } finally {
                // close frequent contacts cursor
                if (cursor != null)
                    cursor.close();
            }
        } else {
            // Without permission, host receives a one-item list holding this placeholder, marked
            // with CALL_TYPE_PERMISSION.
            ContactItem contactItem = new ContactItem()
                    .setName(AppUtils.getFormattedString(R.string.permissions_required))
                    .setDescription(AppUtils.getFormattedString(R.string.permission_contact_needed))
                    .setCallType(ContactItem.CALL_TYPE_PERMISSION);
            results.add(contactItem);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before load, so the list exists before the worker thread appends
        // to it.
        results = new ArrayList<>();
    }

    @Override
    protected void deliver(Void aVoid) {
        // Runs on the main thread with whatever load collected: the full list, a partial one after
        // an exception, or the placeholder.
        host.setFrequentContacts(results);
    }
}

/*
 * Builds host's all-contacts list from the contacts provider, sorted by display name. For each
 * contact row, load runs two further queries keyed by the contact id, one for phone numbers and
 * one for postal addresses. It drops duplicate numbers, filters the addresses and saves a picture,
 * and a contact with no phone number is skipped entirely. onPreExecute must run first, because it
 * clears host's address list and creates results, and load appends to both from the worker thread.
 * deliver then passes results to host and sends the load-calls broadcast.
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
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.models.ContactAddress;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.models.ContactNumber;

import io.realm.RealmList;

import java.util.ArrayList;

/**
 * Loads every contact with at least one phone number into host's all-contacts list, and rebuilds
 * host's address list as Place entries.
 */
public class ContactsLoader extends BaseLoader{

    /**
     * Values are read by position, so this order is fixed: 0 is the id, 1 the display name, 3 the
     * lookup key and 4 the full photo URI.
     */
    private static final String[] contactProjection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Data.PHOTO_URI
    };

    /**
     * Read by position in load: 0 is the label, 1 the number, 2 the type, and 3 and 4 the two
     * primary flags.
     */
    private static final String[] phoneProjection = {
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY,
    };

    /**
     * Read by position: 0 is the label, 1 the formatted address text, 2 the type.
     */
    private static final String[] addressProjection = {
            ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
            ContactsContract.CommonDataKinds.StructuredPostal.DATA1,
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
    };

    /**
     * Replaced in onPreExecute at the start of each run, filled by load and handed to host in
     * deliver.
     */
    private static ArrayList<ContactItem> results;

    public ContactsLoader(ContactManager host) {
        super(host);
    }

    @Override
    protected Void load(Void... aVoid) {
        // Either contacts permission enables the query. Without both, the result is a single
        // permission placeholder item.
        if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS) ||
                AppUtils.hasPermission(Manifest.permission.WRITE_CONTACTS)) {
            // set query uri
            Uri uri = ContactsContract.Contacts.CONTENT_URI;

            Cursor cursor = null;
            try {
                // run the query and capture cursor
                cursor = AutoMateApplication.getAppContext().getContentResolver().query(uri, contactProjection,
                        null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                // A null or empty cursor skips the loop, and an empty list is delivered.
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // grab information about primary contact
                        long id = cursor.getLong(0);
                        String name = cursor.getString(1);
                        String photoUri = cursor.getString(4);
                        Uri photoUriObj = photoUri == null ? null : Uri.parse(photoUri);
                        String lookup = cursor.getString(3);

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
                        phoneCursor.moveToFirst();
                        while (!phoneCursor.isAfterLast()) {
                            String number = phoneCursor.getString(1);
                            // getTypeLabel returns the custom label when the type is custom, and
                            // otherwise the localized name of the standard type.
                            String type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                    AutoMateApplication.getAppContext().getResources(),
                                    phoneCursor.getInt(2),
                                    phoneCursor.getString(0)).toString();
                            // A number counts as primary if either IS_PRIMARY or IS_SUPER_PRIMARY
                            // is 1.
                            boolean isPrimary = phoneCursor.getInt(3) == 1 || phoneCursor.getInt(4) == 1;

                            // filter out duplicates
                            boolean duplicate = false;
                            // Each new number is compared with every number already kept, using
                            // PhoneNumberUtils.compare. A number that differs only in formatting,
                            // such as 555-1234 against 5551234, is dropped, and the first
                            // occurrence keeps its type and primary flag.
                            for (ContactNumber v : numbers)
                                if (PhoneNumberUtils.compare(number, v.getNumber()))
                                    duplicate = true;

                            // insert into numbers collection
                            if (!duplicate)
                                numbers.add(new ContactNumber().setNumber(number).setType(type).setPrimary(isPrimary));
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
                        addressCursor.moveToFirst();
                        RealmList<ContactAddress> addresses = new RealmList<>();
                        // The loop ends at the first row whose address text is null or empty, so
                        // later rows for this contact are not read.
                        while (!addressCursor.isAfterLast() && addressCursor.getString(1) != null
                                && !addressCursor.getString(1).isEmpty()) {
                            String address = addressCursor.getString(1);
                            String type = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(
                                    AutoMateApplication.getAppContext().getResources(),
                                    addressCursor.getInt(2),
                                    addressCursor.getString(0)).toString();
                            // Keeps only addresses that split into more than two space-separated
                            // parts: "12 Main Street" gives three parts and is kept, while "Main
                            // Street" gives two and is dropped.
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

                        // create the item and add it to all contacts list
                        if (numbers.size() > 0) {
                            // create the primary contact item and add it to collection
                            ContactItem item = new ContactItem()
                                    .setContactType("CONTACT_TYPE_ALL")
                                    .setName(name)
                                    .setNumbers(numbers)
                                    .setAddresses(addresses)
                                    .setId();

                            // add item to all contacts list
                            results.add(item);

                            // create homeitem version of all available contact addresses
                            if (item.getAddresses() != null)
                                for (ContactAddress x : item.getAddresses()) {
                                    // Each kept address also becomes a Place in host's address
                                    // list, carrying the contact's primary number; onPreExecute
                                    // clears that list, so it holds only this run's entries.
                                    Place place = new Place()
                                            .setAddress(x.getAddress())
                                            .setName(item.getName() + (x.getType().isEmpty() ?
                                                    "" : " (" + x.getType() + ")"))
                                            .setType("contact")
                                            .setIconResource(R.drawable.ic_person_outline_white_24dp)
                                            .setPhone(item.getPrimaryNumber());
                                    // add the address to the contact addresses collection
                                    host.getAddresses().add(place);
                                }
                            // Only contacts that reached results get a picture. The stored photo
                            // URI is preferred, otherwise a default bitmap sized to
                            // homeitem_height is drawn from the name. A failure leaves the item
                            // and its Places in place without a picture.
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

                        // Reached for every contact, including those without numbers, so a skipped
                        // contact does not end the scan.
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                // An exception in any row ends the whole scan. Contacts added before it, and their
                // Places, stay and are still delivered.
                AppUtils.logException(e, "Exception in ContactsLoader.doInBackground()");
            } finally {
                // Closes the main cursor whether the scan finished or threw.
                if (cursor != null)
                    cursor.close();
            }
        } else {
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
        // Both resets happen on the main thread before load starts appending on the worker thread.
        host.getAddresses().clear();
        results = new ArrayList<>();
    }

    @Override
    protected void deliver(Void aVoid) {
        // Contacts are handed to host before the broadcast, so host already holds the new list
        // when any call loading is triggered.
        host.setAllContacts(results);
        CallLogLoader.broadcastLoadCalls();
    }
}

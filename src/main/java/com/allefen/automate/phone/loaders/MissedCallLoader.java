/*
 * Builds host's missed-call list. load queries the call log for rows of the missed type, newest
 * first, and turns up to 30 of them into ContactItems. For each call it looks up a contact
 * thumbnail by number and starts the item with that single number. When host's contact list
 * matches the number, it replaces the numbers, addresses and name, and then it saves a picture.
 * onPreExecute creates results before load runs, and deliver passes the list to
 * host.setFilteredCallLog.
 */
package com.allefen.automate.phone.loaders;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.models.ContactNumber;

import io.realm.RealmList;

import java.util.ArrayList;

public class MissedCallLoader extends BaseLoader {

    private static final String[] columns = new String[] {
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE,
            CallLog.Calls.CACHED_NAME
    };

    /**
     * Sole argument for the TYPE LIKE ? selection, so only rows whose type matches MISSED_TYPE are
     * returned.
     */
    private static final String[] selectionArgs = new String[] {
            String.valueOf(CallLog.Calls.MISSED_TYPE)
    };

    /**
     * Created in onPreExecute, appended to by load and handed to host in deliver.
     */
    private ArrayList<ContactItem> results;

    public MissedCallLoader(ContactManager host) {
        super(host);
    }

    @Override
    protected Void load(Void... aVoid) {
        if (AppUtils.hasPermission(Manifest.permission.READ_CALL_LOG)) {
            try {
                // run the query and capture cursor
                Cursor c = AutoMateApplication.getAppContext().getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        columns, CallLog.Calls.TYPE + " LIKE ?", selectionArgs,
                        CallLog.Calls.DATE + " DESC");
                try {

                // grab column indexes
                int numberColumn = c.getColumnIndex(CallLog.Calls.NUMBER);
                int typeColumn = c.getColumnIndex(CallLog.Calls.TYPE);
                int dateColumn = c.getColumnIndex(CallLog.Calls.DATE);
                int nameColumn = c.getColumnIndex(CallLog.Calls.CACHED_NAME);

                // iterate through call log and create a missed call item for each contact (max 30)
                int i = 0;
                // The count is tested before moveToNext, so the cursor stops after the 30th row
                // instead of advancing further.
                while (i < 30 && c.moveToNext()) {
                    // grab column data and format date string
                    String number = c.getString(numberColumn);
                    // TYPE and DATE are stored as strings and parsed here. A malformed value
                    // throws to the outer catch, after the finally has closed the cursor.
                    int type = Integer.parseInt(c.getString(typeColumn));
                    String callTime = c.getString(dateColumn);
                    Long formattedTime = Long.valueOf(callTime);
                    // Calls within a week get a relative phrase with the time, and older calls get
                    // a date with the time, at a resolution of one second.
                    String timeDate = DateUtils.getRelativeDateTimeString(
                            AutoMateApplication.getAppContext(),
                            formattedTime,
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                    String name = c.getString(nameColumn);

                    // An empty cached name becomes the formatted number, or the localized unknown
                    // string when the number itself is null or empty.
                    if (name == null || name.isEmpty())
                        name = (number == null || number.isEmpty()) ?
                                AutoMateApplication.getAppContext().getResources().getString(R.string.unknown) :
                                PhoneUtils.formatPhoneNumber(number);

                    // create lookup cursor to find image uri
                    String[] projection = {
                            ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
                    // Filters contacts by the URI-encoded number. Only the first row's thumbnail
                    // URI, column 2 of the projection, is used, and no row or a null value leaves
                    // photoUri null.
                    Uri searchUri = Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(number));
                    Cursor infoCursor = AutoMateApplication.getAppContext().getContentResolver()
                            .query(searchUri, projection, null, null, null);

                    // grab data from cursor
                    Uri photoUri = null;
                    if (infoCursor != null && infoCursor.moveToFirst()) {
                        String result = infoCursor.getString(2);
                        if (result != null)
                            photoUri = Uri.parse(result);
                    }

                    // close cursor
                    if (infoCursor != null)
                        infoCursor.close();

                    // create numbers list holding only one number
                    RealmList<ContactNumber> numbers = new RealmList<>();
                    // Starts with only the call's number; a match below replaces this list with
                    // all of the contact's numbers.
                    numbers.add(new ContactNumber().setNumber(number));

                    ContactItem contactItem = new ContactItem()
                            .setContactType("CONTACT_TYPE_MISSED_CALLS")
                            .setName(name)
                            .setDescription(timeDate)
                            .setCallType(type)
                            .setNumbers(numbers);

                    // scour full contact list for matching number
                    ContactItem match = PhoneUtils.findContactByNumber(host, number);
                    if (match != null) {
                        contactItem.setNumbers(match.getNumbers());
                        contactItem.setAddresses(match.getAddresses());
                        contactItem.setName(match.getName());
                    }

                    // set item id
                    contactItem.setId();

                    // add item to result list
                    results.add(contactItem);

                    // Uses the thumbnail found above, or a default bitmap drawn from the name at
                    // homeitem_height. A failure only loses the picture, because the item is
                    // already in results.
                    try {
                        // check to see if a photo exists, override default image with contact image
                        AppUtils.saveBitmap(photoUri != null ?
                                        MediaStore.Images.Media.getBitmap(
                                                AutoMateApplication.getAppContext().getContentResolver(), photoUri) :
                                        PhoneUtils.createDefaultContactBitmap(name,
                                                AppUtils.getDimensionPixels(R.dimen.homeitem_height)),
                                contactItem.getPictureFileName());
                    } catch (Exception e) {
                        // something went wrong, just skip the contact image
                        e.printStackTrace();
                    }

                    // i counts calls added to results, capping the list at 30 items.
                    i++;
                }
                } finally {
                    // close cursor
                    c.close();
                }
            } catch (Exception e) {
                // Any exception outside the picture step ends the scan, and the items added so far
                // are still delivered.
                AppUtils.logException(e, "Exception in MissedCallLoader.doInBackground()");
            }
        } else {
            // Without READ_CALL_LOG, host receives a one-item list holding this placeholder.
            ContactItem contactItem = new ContactItem()
                    .setName(AppUtils.getFormattedString(R.string.permissions_required))
                    .setDescription(AppUtils.getFormattedString(R.string.permission_phone_needed))
                    .setCallType(ContactItem.CALL_TYPE_PERMISSION);
            results.add(contactItem);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        results = new ArrayList<>();
    }

    @Override
    protected void deliver(Void aVoid) {
        // Runs on the main thread after load, handing over the full, partial or placeholder list.
        host.setFilteredCallLog(results);
    }
}

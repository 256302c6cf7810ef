/*
 * Builds the recent-calls list. load reads up to 50 call-log rows, newest first, on a worker
 * thread. It turns each row into a ContactItem, enriches it from host's contact list and saves a
 * picture for it, and deliver then hands the list to host.setRecentCalls. onPreExecute must run
 * first, because it creates the list that load fills. Each delivery schedules a new instance, so
 * once started the loader keeps refreshing itself.
 */
package com.allefen.automate.phone.loaders;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.models.ContactItem;

import java.util.ArrayList;

public class CallLogLoader extends BaseLoader {

    private static final String[] columns = new String[] {
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE,
            CallLog.Calls.CACHED_NAME
    };

    /**
     * Created in onPreExecute for each run; load appends to it and deliver passes the same list to
     * host.
     */
    private ArrayList<ContactItem> results;

    public CallLogLoader(ContactManager host) {
        super(host);
    }

    /**
     * LocalBroadcastManager delivers the intent only to receivers registered within this app's
     * process. ContactsLoader sends it right after handing host the full contact list.
     */
    public static void broadcastLoadCalls() {
        Intent loadCallsIntent = new Intent("com.allefen.automate.LOAD_CALLS");
        LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext()).sendBroadcast(loadCallsIntent);
    }

    @Override
    protected Void load(Void... aVoid) {
        // READ_CALL_LOG is needed to query; without it, a single placeholder item
        // with call type 5000 is delivered instead.
        if (AppUtils.hasPermission(Manifest.permission.READ_CALL_LOG)) {
            try {
                Cursor c = AutoMateApplication.getAppContext().getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        columns, null, null, CallLog.Calls.DATE + " DESC");

                // A null cursor skips the loop, so an empty list is delivered.
                if (c != null) {
                    try {
                    int numberColumn = c.getColumnIndex(CallLog.Calls.NUMBER);
                    int typeColumn = c.getColumnIndex(CallLog.Calls.TYPE);
                    int dateColumn = c.getColumnIndex(CallLog.Calls.DATE);
                    int nameColumn = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int i = 0;
                    // The count is tested before moveToNext, so the cursor never advances past the
                    // 50th row. i counts the rows whose item was added.
                    while (i < 50 && c.moveToNext()) {
                        String number = c.getString(numberColumn);
                        // TYPE and DATE arrive as strings and are parsed. A malformed value throws
                        // to the outer catch, which logs it after the inner finally has closed the
                        // cursor, and items added before that row are still delivered.
                        int type = Integer.parseInt(c.getString(typeColumn));
                        String callTime = c.getString(dateColumn);
                        Long formattedTime = Long.valueOf(callTime);
                        // With a one-second minimum and a one-week transition, calls from the last
                        // week get a relative phrase plus the time, and older ones get a date plus
                        // the time.
                        String timeDate = DateUtils.getRelativeDateTimeString(
                                AutoMateApplication.getAppContext(), formattedTime,
                                DateUtils.SECOND_IN_MILLIS,
                                DateUtils.WEEK_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                        String name = c.getString(nameColumn);

                        // Falls back from the cached name to the formatted number, and then to the
                        // localized unknown string.
                        if (name == null || name.isEmpty())
                            name = PhoneUtils.formatPhoneNumber(number);

                        if (name == null || name.isEmpty())
                            name = AppUtils.getFormattedString(R.string.unknown);

                        // Only the second URI of this pair is used, as the photo source for the
                        // saved picture.
                        Uri[] uris = PhoneUtils.getContactAndPhotoUris(number);

                        ContactItem contactItem = new ContactItem()
                                .setContactType("CONTACT_TYPE_CALL_LOG")
                                .setName(name)
                                .setDescription(timeDate)
                                .setCallType(type)
                                .setPrimaryNumber(number);

                        // scour full contact list for matching number
                        ContactItem match = PhoneUtils.findContactByNumber(host, number);
                        // When host's contact list holds this number, the stored contact's
                        // numbers, addresses and name replace the values set above.
                        if (match != null) {
                            contactItem.setNumbers(match.getNumbers());
                            contactItem.setAddresses(match.getAddresses());
                            contactItem.setName(match.getName());
                        }

                        // set item id
                        contactItem.setId();

                        // add item to result list
                        results.add(contactItem);

                        // Saves the photo behind uris[1], or else a default bitmap sized to
                        // homeitem_height, under the item's picture file name. A failure only
                        // loses the picture, because the item is already in results.
                        try {
                            // check to see if a photo exists, override default image with contact image
                            AppUtils.saveBitmap(uris[1] != null ?
                                        MediaStore.Images.Media.getBitmap(AutoMateApplication.getAppContext().getContentResolver(), uris[1]) :
                                        PhoneUtils.createDefaultContactBitmap(name, AppUtils.getDimensionPixels(R.dimen.homeitem_height)),
                                    contactItem.getPictureFileName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        i++;
                    }
                    } finally {
                        c.close();
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in CallLogLoader.doInBackground()");
            }
        } else {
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
        // deliver runs on the main thread, so the Handler below binds to the main looper and the
        // next execute is called from there.
        host.setRecentCalls(results);
        // Reschedules 300000 ms (5 minutes) later. The refresh only continues while READ_CALL_LOG
        // is granted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.hasPermission(Manifest.permission.READ_CALL_LOG))
                    new CallLogLoader(host).execute(new Void[0]);
            }
        }, 300000);
    }
}

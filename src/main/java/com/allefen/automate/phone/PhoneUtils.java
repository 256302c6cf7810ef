/*
 * Static helpers for the phone screens. They draw placeholder avatars from a name and switch the
 * speakerphone after a delay. They match contacts by T9 digit pattern, regex, number or fuzzy name
 * against ContactManager's list, and read the system contacts provider. The highlight methods
 * write match offsets into a ContactItem's public highlight fields and may replace its description
 * and primary number, so callers read those fields after a true result. ContactItem and
 * ContactNumber send every number they store through formatPhoneNumber.
 */
package com.allefen.automate.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.models.ContactNumber;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PhoneUtils {

    // Character classes for each dial pad key, used for T9 style searching
    private final static String t9Keys[] = {"[0+ ]", "[1]",
            "[abc\u00e1\u00e0\u00e4\u00e2\u00e3\u00e5\u0105\u00e6\u0101\u00aa\u0103\u00e7\u0107\u010d\u00a2\u044a2]",
            "[def\u0111\u00f0\u010f\u00e9\u00e8\u00eb\u00ea\u0119\u0117\u0113\u011b3]",
            "[ghi\u0123\u011f\u00ed\u00ef\u00ec\u00ee\u012f\u012b\u01314]",
            "[jkl\u0137\u1e31\u1e31\u013a\u013e\u013a\u0140\u013c\u01425]",
            "[mno\u00f3\u00f2\u00f6\u00f4\u00f5\u00f8\u0153\u014d\u00ba\u0151\u00f1\u0144\u0146\u0148\u01ff\u1e3f6]",
            "[pqrs\u0161\u00df\u015b\u015f\u0157\u0155\u01597]",
            "[tuv\u021b\u0165\u00fa\u00fc\u00f9\u00fb\u016b\u0171\u0173\u016f8]",
            "[wxyz\u00ff\u00fd\u017e\u017a\u017c9]"};

    /**
     * Returns null if anything throws, so callers must handle a missing bitmap.
     */
    public static Bitmap createDefaultContactBitmap(String name, int size) {
        try {
            Context c = AutoMateApplication.getAppContext();
            if (name == null || name.isEmpty()) {
                // The size <= 0 fallback below is not applied on this path.
                return AppUtils.decodeScaledResource(R.drawable.default_contact, size, size);
            } else {
                if (size <= 0) {
                    size = AppUtils.dpToPixels(180);
                }

                TypedArray colors = c.getResources().obtainTypedArray(R.array.contact_backgrounds);
                // The first hex digit of the name's MD5 gives an index from 0 to 15, so a name
                // always gets the same colour; a hash starting with "a" picks index 10.
                int hash = Integer.parseInt(AppUtils.md5(name).substring(0, 1), 16);

                Bitmap scaled = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                scaled.eraseColor(colors.getColor(hash, 0));

                int font = (int) c.getResources().getDimension(R.dimen.phone_contact_placeholder_text_size);
                // Removing non-word characters and underscores makes the initial a letter or
                // digit, so "(Bob)" gives 'B'; if nothing is left, as with "!!", the first raw
                // character is used.
                String cleanedName = name.replaceAll("[\\W]|_", "");
                char initial = cleanedName.length() > 0 ? cleanedName.charAt(0) : name.charAt(0);
                String initialStr = Character.toString(initial);

                Paint paint = new Paint();
                paint.setTextSize(font);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.WHITE);
                paint.setTypeface(BaseActivity.robotoLightTypeface);
                paint.setAntiAlias(true);

                Rect bounds = new Rect();
                paint.getTextBounds(initialStr, 0, initialStr.length(), bounds);

                int x = scaled.getWidth() / 2;
                // drawText positions by baseline, so adding the glyph height before halving
                // centres it vertically: with size 200 and a 40 px glyph, y is 120 and the glyph
                // spans 80 to 120.
                int y = (scaled.getHeight() + bounds.height()) / 2;

                Canvas canvas = new Canvas(scaled);
                canvas.drawText(initialStr, x, y, paint);

                colors.recycle();
                return scaled;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception in PhoneUtils.getDefaultImageFromName()");
        }
        return null;
    }

    public static void setSpeakerphoneDelayed(final AudioManager audioManager, final boolean speakerphoneOn, Handler handler, Context context) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The mode is read when the runnable runs, 500 ms after posting, not when it is
                // posted.
                int mode = audioManager.getMode();

                if (speakerphoneOn) {
                    // Turning the speaker on forces MODE_IN_CALL before the speaker is switched.
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    audioManager.setMode(mode);
                }
                audioManager.setSpeakerphoneOn(speakerphoneOn);
            }
        }, 500L);
    }

    public static void loadContactPhoto(ContactItem contact, ImageView imageView, boolean loadPlaceholder) {
        // The file name is a hash of the name and primary number, so changing either makes this
        // look for a different cached image.
        String photoFile = contact.getPictureFileName();
        AppUtils.loadCachedImage(AppUtils.getAppDataFile(photoFile), imageView, false, loadPlaceholder);
    }

    public static void callNumber(String number) {
        // The number travels as an extra on an in-process broadcast; whatever receiver registers
        // for this action acts on it.
        Intent intent = new Intent("com.allefen.automate.CALL_NUMBER");
        intent.putExtra("EXTRA_PHONE_NUMBER", number);
        AppUtils.sendLocalBroadcast(intent);
    }

    public static boolean isInCall(AudioManager audioManager) {
        // Only MODE_IN_CALL counts; other audio modes, such as MODE_IN_COMMUNICATION, return
        // false.
        boolean isInCall = audioManager.getMode() == AudioManager.MODE_IN_CALL;
        return isInCall;
    }

    public static boolean highlightNameAndNumber(ContactItem contact, String search) {
        // The search keeps digits only, and each digit becomes its key's character class; "23"
        // gives "[abc…2][def…3]", which matches "Ad" at 0 to 2 in "Adam".
        search = search.replaceAll("\\D+","");
        String regex = "";

        for (int i = 0; i < search.length(); i++) {
            try {
                int num = Integer.parseInt(search.charAt(i) + "");
                regex += t9Keys[num];
            } catch (Exception ex) {
            }
        }

        // An empty or digit-free search gives an empty pattern, which matches at position 0 of any
        // name, so the result is true with a zero-length highlight.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(contact.getName());
        if (matcher.find()) {
            contact.nameHighlightStart = matcher.start();
            contact.nameHighlightEnd = matcher.end();
            return true;
        }
        else if (contact.getNumbers() != null) {
            // Numbers are tried only when the name fails, in list order, and the first match wins;
            // each number is matched as bare digits.
            for (ContactNumber number : contact.getNumbers()) {
                if (number.getNumber() != null) {
                    String numStr = number.getNumber().replaceAll("\\D+", "");
                    String type = number.getType();
                    Matcher numberMatcher = pattern.matcher(numStr);
                    if (numberMatcher.find()) {
                        // offset past the "type: " prefix of the description
                        contact.descHighlightStart = numberMatcher.start() + type.length() + 2;
                        contact.descHighlightEnd = numberMatcher.end() + type.length() + 2;
                        // The description is rewritten as "type: digits" so that the offsets above
                        // point into it: type "Mobile", digits "5551234" and search "12" match at
                        // 3 to 5, which becomes 11 to 13. The primary number is then set to the
                        // matched number.
                        contact.setDescription(type + ": " + numStr);
                        contact.setPrimaryNumber(number.getNumber());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean highlightName(ContactItem contact, String search) {
        Pattern pattern;
        try {
            // The search is used as a raw regex, so characters such as "." act as wildcards; a
            // syntax error returns false instead of throwing.
            pattern = Pattern.compile(search, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException ex) {
            return false;
        }

        Matcher matcher = pattern.matcher(contact.getName());
        if (matcher.find()) {
            contact.nameHighlightStart = matcher.start();
            contact.nameHighlightEnd = matcher.end();
            return true;
        }
        return false;
    }

    public static ContactItem findContactByNumber(ContactManager contactManager, String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        // The query is reduced to digits, and PhoneNumberUtils.compare matches it against the
        // stored formatted numbers despite their separators. The first contact found in
        // getAllContacts order wins.
        String digits = phoneNumber.replaceAll("\\D+", "");
        for (ContactItem contact : contactManager.getAllContacts()) {
            if (contact.getNumbers() != null) {
                for (ContactNumber contactNumber : contact.getNumbers()) {
                    if (PhoneNumberUtils.compare(digits, contactNumber.getNumber())) {
                        return contact;
                    }
                }
            }
        }
        return null;
    }

    public static ContactItem findContactByNameOrNumber(ContactManager contactManager, String query) {
        // This fallback is a new item that holds the query as both name and primary number. It is
        // returned when no name scores above 0.5, so a non-empty query never gives null.
        ContactItem bestMatch = new ContactItem().setName(query).setPrimaryNumber(query);
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        // A query with more than two digits, such as "call 555", is tried as a number first. On a
        // hit, the query becomes that contact's primary number.
        if (query.replaceAll("\\D", "").length() > 2) {
            ContactItem byNumber = findContactByNumber(contactManager, query);
            if (byNumber != null) {
                byNumber.setPrimaryNumber(query);
                return byNumber;
            }
        }

        // Otherwise pick the contact whose name is most similar to the query
        double bestScore = 0.0;
        for (ContactItem contact : contactManager.getAllContacts()) {
            // Without a space in the query only the contact's first name is compared, so "bob" is
            // compared against "bob" from "Bob Smith". A score must exceed 0.5 and beat the
            // current best, so ties keep the earlier contact.
            String contactName = query.contains(" ") ? contact.getName() : contact.getName().split(" ")[0];
            double score = AppUtils.stringSimilarity(contactName.toLowerCase(), query.toLowerCase());
            if (score > 0.5 && score > bestScore) {
                bestMatch = contact;
                bestScore = score;
            }
        }
        return bestMatch;
    }

    /**
     * Returns a two-element array: the contact lookup URI and the photo URI. Either is null when
     * the number is null, the contacts permission is missing, nothing is found or the query
     * throws.
     */
    public static Uri[] getContactAndPhotoUris(String number) {
        Cursor c = null;
        Uri contactUri = null;
        Uri photoUri = null;

        try {
            if (number == null) {
                return new Uri[]{null, null};
            }

            if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                String[] projection = {ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(number));

                c = AutoMateApplication.getAppContext().getContentResolver().query(uri, projection, null, null, null);
                if (c != null && c.moveToFirst()) {
                    // Only the first row is used: column 0 is the row id and column 1 the lookup
                    // key, which together build the lookup URI.
                    contactUri = ContactsContract.Contacts.getLookupUri(c.getLong(0), c.getString(1));
                    String path = c.getString(2);
                    if (path != null) {
                        photoUri = Uri.parse(path);
                    }
                }
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception in PhoneUtils.getContactAndPhotoUriFromNumber()");
        }

        return new Uri[] { contactUri, photoUri };
    }

    /**
     * Returns the display name of the first PhoneLookup row. It returns null without the contacts
     * permission, for a null number, when there is no match, or when the query throws.
     */
    public static String getContactNameFromNumber(String number) {
        String name = null;

        if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
            if (number == null) {
                return null;
            }

            try {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
                Cursor c = AutoMateApplication.getAppContext().getContentResolver().query(uri, projection, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        name = c.getString(0);
                    }
                    c.close();
                }
            } catch (Exception ex) {
                // lookup failures leave the name unknown
            }
        }

        return name;
    }

    public static boolean containsDigit(String s) {
        boolean containsDigit = false;

        if (s != null && !s.isEmpty()) {
            // matches() must cover the whole string, so the surrounding ".*" lets a digit anywhere
            // count; null or empty gives false.
            containsDigit = s.matches(".*\\d+.*");
        }

        return containsDigit;
    }

    public static String formatPhoneNumber(String number) {
        if (number != null) {
            // From Lollipop on, the number is formatted for the device locale's country; older
            // versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
            } else {
                return PhoneNumberUtils.formatNumber(number);
            }
        }

        return null;
    }

    /**
     * Drops the formatting from a number, keeping the digits and a leading +, so it can be handed
     * to SmsManager. A null number returns null.
     */
    public static String normalizeNumber(String number) {
        if (number != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return PhoneNumberUtils.normalizeNumber(number);
            } else {
                return PhoneNumberUtils.stripSeparators(number);
            }
        }

        return null;
    }

}

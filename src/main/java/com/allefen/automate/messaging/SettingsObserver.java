package com.allefen.automate.messaging;

import android.Manifest;
import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.notifications.MessageDetails;
import com.allefen.automate.notifications.NotificationUtils;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;
import com.allefen.automate.voice.VoiceFragment;

import java.util.TreeMap;

import timber.log.Timber;

/**
 * Watches the SMS provider. Each new inbox message becomes the latest MessageDetails: it is stored
 * under package "SMS_APP", shown on the SMS home card and announced, which can start an automated
 * reply.
 */
public class SettingsObserver extends ContentObserver {

    public static final Uri CONTENT_URI = Uri.parse("content://sms");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    private final Activity activity;
    private final TtsSpeaker speaker;
    private final AbstractVoiceController voiceController;

    /**
     * Id of the newest inbox row already handled. The provider reports every change, including
     * read flags and sent messages, so only a row with a higher id is a new message.
     */
    private long lastMessageId = -1;

    /** Whether lastMessageId was read with SMS permission in place. */
    private boolean baselineRead;

    public SettingsObserver(Handler handler, Activity activity, TtsSpeaker speaker,
                            AbstractVoiceController voiceController) {
        super(handler);
        this.activity = activity;
        this.speaker = speaker;
        this.voiceController = voiceController;
        baselineRead = AppUtils.hasPermission(Manifest.permission.READ_SMS);
        lastMessageId = readNewestId();
    }

    private long readNewestId() {
        if (!AppUtils.hasPermission(Manifest.permission.READ_SMS)) {
            return -1;
        }

        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(INBOX_URI, new String[]{"_id"}, null, null, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in SettingsObserver.readNewestId()");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (!AppUtils.hasPermission(Manifest.permission.READ_SMS)) {
            return;
        }
        if (!baselineRead) {
            baselineRead = true;
            lastMessageId = readNewestId();
            return;
        }

        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(INBOX_URI,
                    new String[]{"_id", "address", "body", "date"},
                    "_id > ?", new String[]{String.valueOf(lastMessageId)}, "_id ASC");

            while (cursor != null && cursor.moveToNext()) {
                lastMessageId = cursor.getLong(0);
                onMessageReceived(cursor.getString(1), cursor.getString(2), cursor.getLong(3));
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in SettingsObserver.onChange()");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void onMessageReceived(String number, String body, long date) {
        String name = PhoneUtils.getContactNameFromNumber(number);
        if (name == null) {
            name = number != null ? number : AppUtils.getFormattedString(R.string.unknown_number);
        }

        MessageDetails details = new MessageDetails();
        details.packageName = "SMS_APP";
        details.messageType = "SMS";
        details.timeReceived = date > 0 ? date : System.currentTimeMillis();
        details.senderName = name;
        details.senderNumber = number;
        details.message = body == null ? "" : body;

        int size = AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size);
        Bitmap icon = PhoneUtils.createDefaultContactBitmap(name, size);
        details.background = icon;

        Timber.d("SMS from %s", name);

        if (BaseActivity.messageDetailsMap == null) {
            BaseActivity.messageDetailsMap = new TreeMap<>();
        }
        BaseActivity.messageDetailsMap.put(details.packageName + details.senderName, details);

        // The voice screen keeps the message it is working on.
        if (!TextUtils.equals(SharedPrefs.getString("CURRENT_FRAGMENT", (String) null),
                VoiceFragment.class.getCanonicalName())) {
            BaseActivity.lastMessage = details;
        }

        AppCard card = HomeItemFactory.getCard(AppCard.CardType.SMS);
        if (card != null) {
            card.setTitle(name);
            card.setSubtitle(details.message);
            card.setPackageName(details.packageName);
            // The SMS card keeps the sender's number for its contact photo lookup.
            card.setClassName(number);
            if (icon != null) {
                card.saveIcon(icon);
            }
            BaseActivity.refreshNotification(card);
        }

        NotificationUtils.speakMessageNotification(true, false, speaker, voiceController);
    }
}

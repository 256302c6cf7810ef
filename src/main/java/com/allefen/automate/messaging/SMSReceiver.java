package com.allefen.automate.messaging;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.SmsMessage;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.core.MenuManager;
import com.allefen.automate.menus.MenuItem2;
import com.allefen.automate.notifications.MessageDetails;
import com.allefen.automate.notifications.NotificationUtils;
import com.allefen.automate.phone.ContactUtils;

import java.util.TreeMap;

/**
 * Receiver to handle any incoming SMS messages
 */
public class SMSReceiver extends BroadcastReceiver
{
    private String senderNumber;
    private String senderName;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any failure below is logged and the broadcast is dropped, so no menu update or
        // announcement happens for it.
        try {
        if (!AppUtils.hasPermission(Manifest.permission.RECEIVE_SMS))
            return;

        SmsMessage[] msgs = getMessagesFromIntent(intent);
        // Stays empty when the intent carries no readable messages; senderName then stays null and
        // is stored that way.
        String body = "";

        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                if (msgs[i] != null) {
                    // Each part of the message overwrites the sender fields, so the last non-null
                    // part decides the sender. The body parts are joined in order.
                    senderNumber = msgs[i].getOriginatingAddress();
                    senderName = SMSReceiver.getDisplayName(senderNumber);
                    body += msgs[i].getMessageBody() == null ? "" : msgs[i].getMessageBody();
                }
            }
        }

        // Set the contact's photo as sender's icon
        Uri[] uriArr = ContactUtils.getContactUris(context, senderName);
        Bitmap contactImage = ContactUtils.getContactPhoto(senderName, 0);

        // Create the map for message details
        if (BaseActivity.messageDetailsMap == null) {
            // The map is created lazily here because any receiver call may be the first to need
            // it.
            BaseActivity.messageDetailsMap = new TreeMap<String, MessageDetails>();
        }

        // Create new message details object
        MessageDetails details = new MessageDetails();
        details.packageName = "SMS_APP";
        details.messageType = "SMS";
        details.timeReceived = System.currentTimeMillis();
        details.senderName = senderName;
        details.senderNumber = senderNumber;
        details.background = contactImage;
        details.message = body;

        // Set the details object in the details map and in our global variable
        BaseActivity.messageDetailsMap.put(details.packageName + details.senderName, details);
        BaseActivity.lastMessageDetails = details;

        // Update the SMS menu item with the new message
        if (!MenuManager.isItemDisabled(MenuItem2.ItemType.SMS)) {
            MenuItem2 item = getSmsMenuItem();
            if (item != null) {
                // Falls back to the generic SMS description when no sender was found.
                item.setTitle(senderName == null ? AppUtils.getString(R.string.home_item_description_sms) : senderName);
                item.setDescription(body);
                item.setImage(contactImage);
                item.setPackageName(details.packageName);
                item.setUri(uriArr[1] == null ? null : uriArr[1].toString());
                BaseActivity.updateMenuItem(item);
            }
        }

        // Announce the message
        NotificationUtils.speakMessageNotification(true, false);
        } catch (Exception e) {
            AppUtils.logException(e, "SMSReceiver", "Exception in SMSReceiver.onReceive()");
        }
    }

    /**
     * Attempts to resolve the given number to a name using the device's contacts.
     *
     * If there is no name associated with the number, the number will be returned as is.
     * If there is no number either, a placeholder text is returned.
     */
    public static String getDisplayName(String number)
    {
        String name = ContactUtils.getContactName(number);
        if (name == null) {
            // With no contact match, the raw number is shown instead.
            name = number;
        }

        if (name == null) {
            // Reached only when the number itself is null.
            name = AppUtils.getString(R.string.unknown_number);
        }

        return name;
    }

    /**
     * Returns the SMS menu item
     */
    public static MenuItem2 getSmsMenuItem()
    {
        return MenuManager.getItem(MenuItem2.ItemType.SMS);
    }

    /**
     * Retrieve the messages from the intent, if possible.
     */
    public static SmsMessage[] getMessagesFromIntent(Intent intent)
    {
        try {
            SmsMessage[] retMsgs = null;
            // The "pdus" extra holds one byte array per message part. A wrong type makes the cast
            // throw, which is logged and turns into null.
            Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
            if (pdus != null) {
                byte[][] pduObjs = new byte[pdus.length][];
                for (int i = 0; i < pdus.length; i++) {
                    pduObjs[i] = (byte[]) pdus[i];
                }
                byte[][] pdus2 = new byte[pduObjs.length][];
                int pduCount = pdus2.length;
                retMsgs = new SmsMessage[pduCount];
                for (int i = 0; i < pduCount; i++) {
                    pdus2[i] = pduObjs[i];
                    retMsgs[i] = SmsMessage.createFromPdu(pdus2[i]);
                }
            }
            // Null when the intent has no "pdus" extra, or an empty array when the extra is an
            // empty array.
            return retMsgs;
        } catch (Exception e) {
            AppUtils.logException(e, "SMSReceiver", "Exception in SMSReceiver.getMessagesFromIntent()");
        }

        return null;
    }
}

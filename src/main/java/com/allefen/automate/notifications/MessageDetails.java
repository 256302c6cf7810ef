/*
 * Holds one message taken from a notification: its package, sender, text, timestamps, an optional
 * background bitmap and a reply action. String fields start empty, and the ID and both times start
 * at -1. Two checks compare messages by package, sender and text: exists also needs
 * BaseActivity.messageDetailsMap to be non-empty, and sameAs also needs the times to be close.
 */
package com.allefen.automate.notifications;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.allefen.automate.BaseActivity;

public class MessageDetails {
    public String packageName = "";
    public String messageType = "";
    public String senderName = "";
    public String senderNumber = "";
    public String message = "";
    public int notifId = -1;

    public long timeReceived = -1;
    public long timeReplied = -1;

    public Bitmap background;

    public NotificationCompat.Action action;

    public boolean notified = false;

    /**
     * Returns false for a null argument, for null fields in the argument, or when the shared map
     * is null or empty; otherwise it compares only package, sender and text.
     */
    public boolean exists(MessageDetails details) {
        if (details == null) {
            return false;
        }

        if (BaseActivity.messageDetailsMap == null || BaseActivity.messageDetailsMap.size() == 0) {
            return false;
        }

        if (details.packageName == null || details.senderName == null || details.message == null) {
            return false;
        }

        return details.packageName.equals(packageName)
                && details.senderName.equals(senderName)
                && details.message.equals(message);
    }

    public boolean sameAs(MessageDetails details) {
        if (details == null) {
            return false;
        }

        if (details.packageName == null || details.senderName == null || details.message == null) {
            return false;
        }

        return details.packageName.equals(packageName)
                && details.senderName.equals(senderName)
                && details.message.equals(message)
                && Math.abs(details.timeReplied - timeReceived) < 10 * 1000;
    }
}

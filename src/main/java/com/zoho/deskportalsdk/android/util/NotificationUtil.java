package com.zoho.deskportalsdk.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zoho.deskportalsdk.android.activity.DeskTicketDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Shows the portal's help-centre push messages as a notification (one at a time, under the
 * package's tag and id) and clears it when the user is removed.
 */
public class NotificationUtil {

    private static NotificationUtil instance;

    private final NotificationManager notificationManager;

    private NotificationUtil(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The message's "title" and "message" are shown; a "ticketId" in its "addInfo" JSON opens that
     * ticket on a tap.
     */
    public void showNotification(Context context, int notificationIcon, Map message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(DeskConstants.PORTAL_TICKETS_NOTIFCATION_CHANNEL_ID,
                    "Tickets", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, DeskConstants.PORTAL_TICKETS_NOTIFCATION_CHANNEL_ID)
                : new Notification.Builder(context);
        builder.setSmallIcon(notificationIcon)
                .setContentTitle((String) message.get("title"))
                .setContentText((String) message.get("message"))
                .setGroup(DeskConstants.PORTAL_TICKETS_GROUP)
                .setAutoCancel(true);
        String ticketId = null;
        try {
            ticketId = new JSONObject((String) message.get("addInfo")).optString("ticketId", null);
        } catch (JSONException | NullPointerException ignored) { }
        if (!TextUtils.isEmpty(ticketId)) {
            Intent intent = new Intent(context, DeskTicketDetailsActivity.class);
            intent.putExtra("ticketId", ticketId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(DeskConstants.DESK_PORTAL_NOTIFICATION_TAG, DeskConstants.PORTAL_TICKETS_NOTIFICATION_ID, builder.build());
    }

    public void clearAllNotifications() {
        notificationManager.cancel(DeskConstants.DESK_PORTAL_NOTIFICATION_TAG, DeskConstants.PORTAL_TICKETS_NOTIFICATION_ID);
    }
}

package com.allefen.automate.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.RemoteInput;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns notifications seen by the listener service into direction items, and into reply-capable
 * message details.
 */
public class NotificationListenerParser  {

    private static String LOGTAG = "NotificationListenParse";
    private static int googleMapsVersionCode = -1;

    /**
     * Parse a normal status bar notification to find data required to post to the menu list
     * @param notification Notification
     * @param title Notification title
     */
    public static void parse(Notification notification, Context context, String packageName, String title, CharSequence cSeq, Drawable appIcon) {
        String test = null;

        if (cSeq != null) {
            test = cSeq.toString();
        }

        // Lines are split on the platform line separator. With no text, s stays null and only the
        // newer Google Maps path can post.
        String[] s = test != null ? test.split(System.getProperty("line.separator")) : null;

        if ("com.google.android.apps.maps".equals(packageName)) {

            // If Google Maps is the msgSource then we need to check if it is a Directions notification.
            if (googleMapsVersionCode < 0) {
                // Each parser class caches its own copy of the version code.
                googleMapsVersionCode = AppUtils.getVersionCode("com.google.android.apps.maps", context);
            }

            if (googleMapsVersionCode >= 923000000) {
                List<String> contentList = new ArrayList<>();
                Bitmap[] iconList = new Bitmap[1];

                parseGoogleMapsNotification(notification, contentList, iconList);

                // At 934000000 or later with exactly four texts, entry 0 is dropped. Otherwise,
                // three or more texts use entries 0 to 2.
                if (googleMapsVersionCode >= 934000000 && contentList.size() == 4) {
                    String title2 = contentList.get(1) + " - " + contentList.get(2);
                    String subtitle = contentList.get(3);


                    appIcon = new BitmapDrawable(context.getResources(), iconList[0]);
                    DirectionNotification.post(context, title2, subtitle, packageName, appIcon);

                } else if (contentList.size() > 2) {
                    String title2 = contentList.get(0) + " - " + contentList.get(1);
                    String subtitle = contentList.get(2);


                    appIcon = new BitmapDrawable(context.getResources(), iconList[0]);
                    DirectionNotification.post(context, title2, subtitle, packageName, appIcon);
                }

            }  else if (s != null) {

                // The first line is used as the title, the third as the subtitle
                if (s.length > 2) {
                    DirectionNotification.post(context, s[0], s[2], packageName, appIcon);
                }
            }
        } else if ("com.here.app.maps".equals(packageName) && s != null && title != null) {
            // HERE titles must contain a digit. The first text line becomes the subtitle.
            if (title.matches(".*\\d+.*")) {
                DirectionNotification.post(context, title, s[0], packageName, appIcon);
            }
        }

    }                                    

    /**
     * Parses a google maps notification to find data for directions.
     * The data list and list of icons must be created before passing them into this method.
     * @param notification Google Maps Notification
     * @param dataList Initialized List<String>
     * @param iconList Initialized Bitmap[] with a length of 1
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void parseGoogleMapsNotification(Notification notification, List<String> dataList, Bitmap[] iconList) {
        // Each RemoteViews action is written to a parcel and read back field by field, so the read
        // order must match that action's parcel layout. Texts are appended in action order. A
        // later bitmap replaces an earlier one in iconList[0]. Any exception ends the scan but
        // keeps what was collected so far.
        if (notification != null) {
            RemoteViews views = null;

            // The expanded view is preferred, with the normal content view as the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                views = notification.bigContentView;
            }

            if (views == null) {
                views = notification.contentView;
            }

            if (views != null) {

                try {
                    // Use reflection to examine the mActions member of the given RemoteViews object.
                    // It's not pretty, but it works.
                    Field field = views.getClass().getDeclaredField("mActions");
                    field.setAccessible(true);
                    Object actions = null;

                    try {
                        // Both list types are accepted, and either one is then iterated as a List.
                        actions = (CopyOnWriteArrayList<Object>) field.get(views);
                    } catch (ClassCastException e) {
                        actions = (ArrayList<Object>) field.get(views);
                    }

                    for (Object a : (List<Object>) actions) {
                        Parcel p = Parcel.obtain();

                        try {
                            Parcelable parcelable = (Parcelable) a;
                            parcelable.writeToParcel(p, 0);
                            p.setDataPosition(0);
                            // Only the action tags 2 and 12 are handled
                            int commandNameValue = p.readInt();
                            if (commandNameValue == 2 || commandNameValue == 12) { // View Text
                                // Skip the viewId
                                p.readInt();
                                // Get the name of the command
                                String commandName = p.readString();

                                if (commandName != null) {
                                    if (commandName.equals("setText")) {
                                        // Skip the viewType
                                        p.readInt();
                                        // Get the text value
                                        dataList.add(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(p).toString().trim());
                                    } else if (commandName.equals("setImageBitmap")) {
                                        // The bitmap is read by reflection from the action's private
                                        // "bitmap" field, not from the parcel.
                                        Field bitmapField = parcelable.getClass().getDeclaredField("bitmap");
                                        bitmapField.setAccessible(true);
                                        iconList[0] = (Bitmap) bitmapField.get(parcelable);
                                    }
                                }
                            }
                        } finally {
                            p.recycle();
                        }
                    }

                } catch (Exception e) {
                    Log.e("NotificationClassifier", e.toString());
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static MessageDetails parseMessagingNotification(Notification notification, String packageName, int notifId, Context context) {
        try {
            MessageDetails messageDetails = new MessageDetails();
            messageDetails.packageName = packageName;
            messageDetails.notifId = notifId;
            messageDetails.timeReceived = System.currentTimeMillis();

            // Gets a friendly name for the source message app
            final PackageManager pm = AutoMateApplication.getInstance().getPackageManager();
            // An unknown package throws here, and the outer catch turns that into null.
            messageDetails.messageType = (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));

            // Get notification extras
            Bundle extras = notification.extras;

            // Prevent null pointers before checking messages
            if (extras == null) {
                Log.i(LOGTAG, "Notification has no extras, returning null!");
                return null;
            }

            Log.i(LOGTAG, "Notification extras: " + extras);

            CharSequence[] textArr = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            CharSequence textCSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
            String text = textCSeq == null ? null: textCSeq.toString();

            // Fall back to the first text line when there is no plain text
            if (textArr != null && textArr.length > 0) {
                String firstLine = textArr[0].toString();

                if (text == null) {
                    text = firstLine;
                }
            }

            if (text == null) {
                return null;
            }

            // Join the lines of the message into a single line
            String[] s = text.split(System.getProperty("line.separator"));
            // A single line is appended as is. With several lines, each non-empty line gets a
            // trailing space, so "Hi\nthere" appends "Hi there ".
            for (String aS : s) {
                // Append each line with a space if necessary
                if (aS.length() > 0 && s.length > 1) {
                    messageDetails.message += aS + " ";
                } else
                    messageDetails.message += aS;
            }

            CharSequence titleCSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
            messageDetails.senderName = titleCSeq == null ? null : titleCSeq.toString();

            Log.i(LOGTAG, "Sender: " + messageDetails.senderName + "   Message: " + messageDetails.message);

            // Reference old notification for wearable actions
            NotificationCompat.WearableExtender wExtend = new NotificationCompat.WearableExtender(notification);
            List<NotificationCompat.Action> act = wExtend.getActions();

            // Get the non-wearable actions as well
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && notification.actions != null
                    && notification.actions.length > 0) {
                for (Notification.Action a : notification.actions) {

                    NotificationCompat.Action.Builder actBuilder = new NotificationCompat.Action.
                            Builder(a.icon, a.title, null);

                    actBuilder.addExtras(a.getExtras());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actBuilder.setAllowGeneratedReplies(a.getAllowGeneratedReplies());
                    }

                    if (a != null && a.getRemoteInputs() != null) {
                        for (RemoteInput input : a.getRemoteInputs()) {
                            android.support.v4.app.RemoteInput.Builder remBuilder =
                                    new android.support.v4.app.RemoteInput.Builder(input.getResultKey());

                            remBuilder.setLabel(input.getLabel());
                            remBuilder.setChoices(input.getChoices());
                            remBuilder.setAllowFreeFormInput(input.getAllowFreeFormInput());
                            remBuilder.addExtras(input.getExtras());
                            actBuilder.addRemoteInput(remBuilder.build());
                        }
                    }

                    NotificationCompat.Action newAction = actBuilder.build();
                    // The builder was given a null intent, so the original pending intent is set
                    // directly.
                    newAction.actionIntent = a.actionIntent;

                    // Add the new Action
                    act.add(newAction);
                }
            }

            if (act.size() == 0) {
                Log.i(LOGTAG, "No notification actions found!");
                return null;
            }

            // Loop through each notification action to find notifications that have remote inputs (used for wear responding)
            for (NotificationCompat.Action A : act) {
                // The first action in act that has remote inputs and is not ignored is chosen.
                // Wearable actions come first, so they win over platform actions.
                if (A.getRemoteInputs() != null && !NotificationUtils.ignoreNotifAction(A)) {
                    // Set exit condition to save the last valid action
                    messageDetails.action = A;
                    break;
                }
            }

            if (messageDetails.action == null) {
                Log.i(LOGTAG, "Unable to get a notification action that we can reply to.");
                return null;
            } else {
                Log.i(LOGTAG, "Notification action: " + messageDetails.action.getTitle());
            }


            // Skip the message if it matches one in the recent message list
            if (BaseActivity.recentMessages != null) {
                // Recent messages are keyed by package name plus sender name.
                if (messageDetails.sameAs(BaseActivity.recentMessages.get(messageDetails.packageName + messageDetails.senderName))) {
                    Log.i(LOGTAG, "Notification found in recentMessage list, returning null!");
                    return null;
                }
            }

            // Don't add the message if it already exists in the message list
            if (NotificationUtils.exists(messageDetails)) {
                Log.i(LOGTAG, "Notification exists in messageList, returning null!");
                return null;
            }

            MessageDetails existingDetails = null;
            Bitmap background = null;

            if (BaseActivity.messageMap != null) {
                existingDetails = BaseActivity.messageMap.get(messageDetails.packageName + messageDetails.senderName);
            }

            if (existingDetails != null) {
                background = existingDetails.background;
            }

            // Prefer the wearable background, otherwise use the existing one
            messageDetails.background = wExtend.getBackground() != null ? wExtend.getBackground(): background;

            // Get icon based on notification source
            if (messageDetails.background == null) {
                try {
                    Context mContext = context;
                    Context otherContext = mContext.createPackageContext(messageDetails.packageName, 0);
                    messageDetails.background = extras.getParcelable(Notification.EXTRA_LARGE_ICON);

                    // May return null
                    if (messageDetails.background == null) {
                        int id = extras.getInt(Notification.EXTRA_SMALL_ICON);
                        // An id of 0 means the notification has no small icon resource.
                        if (id > 0) {
                            Drawable d = otherContext.getResources().getDrawable(id);
                            if (d != null) {
                                messageDetails.background = AppUtils.toBitmap(d);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package context cannot be created, the details are still returned
                    // without a background.
                    e.printStackTrace();
                }
            }

            return messageDetails;
        } catch (Exception e) {
            AppUtils.logException(e, LOGTAG, "Exception in NotificationListenerParser.parseMessagingNotification()");
            return null;
        }
    }
}

/*
 * Turns messaging-app notifications into MessageDetails entries that can be replied to, and
 * publishes them to shared state in BaseActivity. handle runs only on KitKat or later and calls
 * parseMessagingNotification. That method reads the sender and body, gathers wearable and standard
 * actions into one list, picks a reply action, and rejects messages already cached or listed. On
 * success, handle stores the entry in BaseActivity.messageDetailsMap, may set lastMessage,
 * refreshes the home card and asks NotificationUtils to speak the message. cancel removes a stored
 * entry, found either by notification id or by package name.
 */
package com.allefen.automate.notifications.handler;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.notifications.MessageDetails;
import com.allefen.automate.notifications.NotificationUtils;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;
import com.allefen.automate.voice.VoiceFragment;

import java.util.List;

import timber.log.Timber;

public class MessagingAppsHandler extends NotificationHandler {

   /**
    * Passed on to NotificationUtils.speakMessageNotification whenever handle accepts a new
    * message.
    */
   private final TtsSpeaker speakerbox;
   private final AbstractVoiceController voiceActionParser;

   public MessagingAppsHandler(Context context, TtsSpeaker speakerbox, AbstractVoiceController voiceActionParser) {
      super(context);
      this.speakerbox = speakerbox;
      this.voiceActionParser = voiceActionParser;
   }

   /*-------------------------------------------------------------------------------
    * Parse Message Notification
    *-----------------------------------------------------------------------------*/
   @TargetApi(Build.VERSION_CODES.KITKAT)
   private MessageDetails parseMessagingNotification(AMNotification amNotification, Notification notification) {
      // Any exception thrown while parsing is logged and yields null, exactly as a rejected
      // notification does. One example is getApplicationInfo failing for an unknown package.
      try {
         MessageDetails messageDetails = new MessageDetails();
         messageDetails.packageName = amNotification.getPackageName();
         messageDetails.notifId = amNotification.getId();
         // The time recorded is when this handler ran, not when the app posted the notification.
         messageDetails.timeReceived = System.currentTimeMillis();

         PackageManager pm = context.getPackageManager();
         ApplicationInfo ai = pm.getApplicationInfo(amNotification.getPackageName(), PackageManager.GET_META_DATA);
         // messageType holds the app's user-visible label rather than its package name.
         messageDetails.messageType = (String) pm.getApplicationLabel(ai);

         Bundle extras = notification.extras;

         // A notification without extras is rejected before any sender or action is read.
         if (extras != null) {
            Timber.d("Notification extras: %s", extras);
         } else {
            Timber.d("Notification has no extras, returning null!");
            return null;
         }

         messageDetails.senderName = amNotification.getTitle();
         messageDetails.message = amNotification.getBodyString();

         Timber.d("Sender: %s   Message: %s", messageDetails.senderName, messageDetails.message);

         // Wearable actions come first in this list, and standard actions are appended below, so a
         // wearable reply action wins when both kinds exist.
         final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(notification);
         List<NotificationCompat.Action> actions = wearableExtender.getActions();

         // Check standard notification actions
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (notification.actions != null && notification.actions.length > 0) {
               for (Notification.Action action: notification.actions) {
                  // The builder gets a null intent, and the real PendingIntent is copied onto
                  // actionIntent after build.
                  NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(action.icon, action.title, null);
                  actionBuilder.addExtras(action.getExtras());

                  // getAllowGeneratedReplies exists only from API 24, so older devices keep the
                  // builder default.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                     actionBuilder.setAllowGeneratedReplies(action.getAllowGeneratedReplies());
                  }

                  if (action.getRemoteInputs() != null) {
                     for (android.app.RemoteInput remoteInput: action.getRemoteInputs()) {
                        // Copies each framework RemoteInput into a support RemoteInput field by
                        // field. The result key is kept so that a reply can later be filled under
                        // the key the app expects.
                        android.support.v4.app.RemoteInput.Builder builder = new android.support.v4.app.RemoteInput.Builder(remoteInput.getResultKey());
                        builder.setLabel(remoteInput.getLabel());
                        builder.setChoices(remoteInput.getChoices());
                        builder.setAllowFreeFormInput(remoteInput.getAllowFreeFormInput());
                        builder.addExtras(remoteInput.getExtras());

                        actionBuilder.addRemoteInput(builder.build());
                     }
                  }

                  NotificationCompat.Action compatAction = actionBuilder.build();
                  compatAction.actionIntent = action.actionIntent;
                  actions.add(compatAction);
               }
            }
         }

         // With no actions at all, nothing can be replied to, so the notification is dropped.
         if (actions.size() == 0) {
            Timber.d("No notification actions found!");
            return null;
         }

         // Get notification action
         for (NotificationCompat.Action action: actions) {
            if (action.getRemoteInputs() != null) {
               if (!NotificationUtils.ignoreNotifAction(action)) {
                  messageDetails.action = action;
                  break;
               }
            }
         }

         if (messageDetails.action == null) {
            Timber.d("Unable to get a notification action that we can reply to.");
            return null;
         } else {
            Timber.d("Notification action: %s", messageDetails.action.getTitle());
         }

         // Check if notification is contained in recent messages
         if (BaseActivity.messageCache != null && messageDetails.sameAs(BaseActivity.messageCache.get(messageDetails.packageName + messageDetails.senderName))) {
            Timber.d("Notification found in recentMessage list, returning null!");
            return null;
         }

         // Check if notif is contained in current messages
         if (NotificationUtils.exists(messageDetails)) {
            Timber.d("Notification exists in messageList, returning null!");
            return null;
         }

         // Get bitmap to display
         messageDetails.background = wearableExtender.getBackground() != null
                 ? wearableExtender.getBackground()
                 : amNotification.getIcon();
         return messageDetails;
      } catch (Exception e) {
         AppUtils.logException(e, "Exception in NotificationListenerParser.parseMessagingNotification()");
         return null;
      }
   }

   @Override
   public void cancel(String packageName, int notificationId, boolean canBeCancelled) {
      // A positive id looks the entry up by id. An id of zero or below falls back to a lookup by
      // package name.
      NotificationUtils.removeMessageFromList(packageName, notificationId > 0
              ? NotificationUtils.getMessageDetailsFromNotificationID(notificationId)
              : NotificationUtils.getMessageDetailsFromPackageName(packageName));
   }

   @Override
   public void handle(AMNotification amNotification, Notification notification) {
      try {
         // Below KitKat, incoming notifications are silently ignored.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MessageDetails messageDetails = parseMessagingNotification(amNotification, notification);

            // Check results
            if (messageDetails != null && BaseActivity.messageDetailsMap != null) {
               if (BaseActivity.messageDetailsMap != null) {
                  // A newer message from the same sender in the same app replaces the earlier
                  // entry.
                  BaseActivity.messageDetailsMap.put(messageDetails.packageName + messageDetails.senderName, messageDetails);
               }

               // refresh last message if voice action fragment not visible
               if (!TextUtils.equals(SharedPrefs.getString("CURRENT_FRAGMENT", (String) null), VoiceFragment.class.getCanonicalName())) {
                  BaseActivity.lastMessage = messageDetails;
               }

               // The home card is refreshed before speaking, so it already shows this message.
               BaseActivity.refreshNotification(NotificationUtils.getMessagingHomeItem(messageDetails, true));

               NotificationUtils.speakMessageNotification(true, false, speakerbox, voiceActionParser);
            }
         }
      } catch (Exception e) {
         AppUtils.logException(e, "Exception in NotificationListenerParser.handle()");
      }
   }

}

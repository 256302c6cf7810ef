package com.allefen.automate.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.ui.AppCard.CardType;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;
import com.allefen.automate.voice.VoiceFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import timber.log.Timber;

import static com.allefen.automate.ui.AppCard.CardType.*;

/**
 * Handler for all things related to AutoMate handling received notifications
 */
public class NotificationUtils {

  /**
   * Check if MessageDetails exist in global array (determine duplicate notifications)
   *
   * @param details New Message details to compare
   * @return True if already exists in global array
   */
  public static boolean exists(MessageDetails details) {
    if (details == null) {
      return false;
    }

    if (BaseActivity.messageDetailsMap == null || BaseActivity.messageDetailsMap.size() == 0) {
      return false;
    }

    // Entries are keyed by package name plus sender name, so only the newest message per sender is
    // held. A match counts as a duplicate only if its text is identical. details.message must not
    // be null.
    MessageDetails cmpdeets = BaseActivity.messageDetailsMap.get(details.packageName + details.senderName);
    return cmpdeets != null && details.message.equals(cmpdeets.message);
  }

  /**
   * Retrieve MessageDetails object matching a packagename
   *
   * @param messageType Message type, also used as packagename
   * @return MessageDetails of newest item from the specified package
   */
  public static MessageDetails getLastMessageOfType(String messageType) {
    if (BaseActivity.messageDetailsMap == null || BaseActivity.messageDetailsMap.size() <= 0) {
      return null;
    }

    // tailMap holds every key that sorts at or after messageType, including other packages. The
    // startsWith check keeps only this package's entries, e.g. "com.whatsappAnna" and
    // "com.whatsappBen" for "com.whatsapp".
    SortedMap<String, MessageDetails> sortedMessages = BaseActivity.messageDetailsMap.tailMap(messageType);
    // Starting point for the search. An entry replaces it only if that entry was received later.
    MessageDetails lastMessage = new MessageDetails();

    for (String k : sortedMessages.keySet()) {
      if (k.startsWith(messageType)) {
        MessageDetails details = BaseActivity.messageDetailsMap.get(k);
        if (details != null) {
          if (lastMessage.timeReceived < details.timeReceived) {
            lastMessage = details;
          }
        }
      }
    }

    // Only a positive receive time counts as a found message. Otherwise the result is null.
    if (lastMessage.timeReceived > 0) {
      Timber.d("Returning new message from %s", lastMessage.senderName);
      return lastMessage;
    }

    return null;

  }

  /**
   * Get MessageDetails from matching notification ID
   *
   * @param id Our custom notification ID that is stored in MessageDetails
   * @return Matching MessageDetails
   */
  public static MessageDetails getMessageDetailsFromNotificationID(int id) {
    // Linear scan that returns the first entry whose notifId matches. An empty or null map gives
    // null.
    if (BaseActivity.messageDetailsMap != null && BaseActivity.messageDetailsMap.size() > 0) {
      for (Map.Entry<String, MessageDetails> entry : BaseActivity.messageDetailsMap.entrySet()) {
        MessageDetails deets = entry.getValue();
        if (deets.notifId == id) {
          return deets;
        }
      }
      return null;
    }

    return null;
  }

  /**
   * Get MessageDetails from matching package name (returns the first match found)
   *
   * @param packagename App package name
   * @return Matching MessageDetails
   */
  public static MessageDetails getMessageDetailsFromPackageName(String packagename) {
    // The map iterates in key order, so the first match is the sender whose key sorts lowest, not
    // the newest message.
    if (BaseActivity.messageDetailsMap != null && BaseActivity.messageDetailsMap.size() > 0) {
      for (Map.Entry<String, MessageDetails> entry : BaseActivity.messageDetailsMap.entrySet()) {
        MessageDetails deets = entry.getValue();
        if (TextUtils.equals(deets.packageName, packagename)) {
          return deets;
        }
      }
      return null;
    }

    return null;
  }

  /**
   * Retrieve AutoMate Card Type by package name
   *
   * @param packageName App package name
   * @return Matching AutoMate card type
   */
  public static CardType getMessageTypeFromPackage(String packageName) {
    // Calling equals on the literal keeps a null package safe. Unknown and null packages both end
    // up as HANGOUTS.
    CardType type;

    if ("com.whatsapp".equals(packageName)) {
      type = WHATSAPP;
    } else if ("org.telegram.messenger".equals(packageName)) {
      type = TELEGRAM;
    } else if ("com.facebook.orca".equals(packageName)) {
      type = FACEBOOK_MESSENGER;
    } else if ("jp.naver.line.android".equals(packageName)) {
      type = LINE;
    } else if ("ch.threema.app".equals(packageName)) {
      type = THREEMA;
    } else if ("com.skype.raider".equals(packageName)) {
      type = SKYPE;
    } else if ("com.google.android.apps.fireball".equals(packageName)) {
      type = ALLO;
    } else if ("com.Slack".equals(packageName)) {
      type = SLACK;
    } else if ("com.viber.voip".equals(packageName)) {
      type = VIBER;
    } else if ("com.kakao.talk".equals(packageName)) {
      type = KAKAO;
    } else if ("com.bbm".equals(packageName)) {
      type = BBM;
    } else if ("com.joaomgcd.join".equals(packageName)) {
      type = JOIN;
    } else {
      type = HANGOUTS; // default to Hangouts
    }

    return type;
  }

  /**
   * Generate an AutoMate messaging HomeItem directly from a MessageDetails object
   *
   * @param messageDetails Custom MessageDetails object to build HomeItem from
   * @param persistent     Whether the home item is persistent
   * @return Generated AutoMate messaging HomeItem
   */
  public static AppCard getMessagingHomeItem(MessageDetails messageDetails, boolean persistent) {
    if (messageDetails == null) {
      return null;
    }
    CardType type = getMessageTypeFromPackage(messageDetails.packageName);
    AppCard addItem = HomeItemFactory.getHomeItem(type, persistent);

    if (addItem == null) { // Skip if card is not displayed
      return null;
    }

    addItem.setClassName(messageDetails.packageName);
    addItem.setTitle(messageDetails.senderName);
    addItem.setSubtitle(messageDetails.message);

    Bitmap iconBitmap = messageDetails.background;

    // Without a sender picture, the default contact image is decoded as a square at the home item
    // icon size.
    if (iconBitmap == null) {
      int size = AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size);
      iconBitmap = AppUtils.decodeScaledResource(R.drawable.default_contact, size, size);
    }

    addItem.saveIcon(iconBitmap);
    return addItem;
  }

  /**
   * Check whether the action contains a specific word in title.
   * This is used to prevent automatically executing unnecessary
   * actions such as "Snooze"
   *
   * @param action Given notification action to check
   * @return bool True if we should skip this action
   */
  public static boolean ignoreNotifAction(NotificationCompat.Action action) {
    // The match is a case-insensitive substring test, so titles such as "Snooze 1 hour" are
    // skipped too.
    CharSequence actionTitle = action.getTitle();
    String[] actionsToIgnore = new String[]{"snooze"};

    if (actionTitle != null) {
      for (String filter : actionsToIgnore) {
        if (actionTitle.toString().toLowerCase().contains(filter)) {
          Timber.d("ignoreNotifAction() - Skipping this action: %s", actionTitle);
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Remove old message entry if we successfully opened it and reload
   * a new message card if one from the collection exists.
   *
   * @param notifItem  Package name of the messaging app
   * @param oldDetails Message details of message we want removed
   */
  public static void removeMessageFromList(String notifItem, MessageDetails oldDetails) {
    AppCard messageItem = null;

    if (notifItem != null) {
      messageItem = HomeItemFactory.getHomeItem(NotificationUtils.getMessageTypeFromPackage(notifItem), false);
    }

    // The card built from oldDetails replaces the one looked up by package.
    if (oldDetails != null) {
      messageItem = NotificationUtils.getMessagingHomeItem(oldDetails, false);
      if (BaseActivity.messageCache != null) {
        // The message moves to messageCache before it leaves messageDetailsMap. Removing it first
        // means the lookup below can only find a different message.
        BaseActivity.messageCache.put(oldDetails.packageName + oldDetails.senderName, oldDetails);
      }
      if (BaseActivity.messageDetailsMap != null) {
        BaseActivity.messageDetailsMap.remove(oldDetails.packageName + oldDetails.senderName);
      }
    }

    // If we have more in the list, show the next one in queue.
    // If not, remove the card.
    MessageDetails newMessage = getLastMessageOfType(notifItem);

    // While an SMS card is shown, no queued message is loaded and the current card is removed
    // instead.
    if (newMessage != null && !HomeItemFactory.hasHomeItem(SMS)) {
      messageItem = NotificationUtils.getMessagingHomeItem(newMessage, false);
      // lastMessage becomes the message that speakMessageNotification reads next.
      BaseActivity.lastMessage = newMessage;
    } else if (messageItem != null) {
      BaseActivity.removeNotification(messageItem);
    }

  }

  /**
   * Send reply back to notification action
   *
   * @param reply          Message to send as reply
   * @param oldMessDetails Previously received message details to send to
   * @return True on successful reply send
   */
  public static boolean replyToWearNotification(String reply, MessageDetails oldMessDetails, Context context) {
    Intent localIntent = new Intent();
    Bundle localBundle = new Bundle();
    // oldMessDetails must not be null. Without an action nothing is sent and the result is false.
    NotificationCompat.Action notifAction = oldMessDetails.action;

    if (notifAction != null) {
      // This fallback key is used only when no remote input provides its own result key.
      String replyKey = "extra_result_key";
      for (RemoteInput remoteInput : notifAction.getRemoteInputs()) {
        if (remoteInput.getResultKey() != null) {
          replyKey = remoteInput.getResultKey();
          break;
        }
      }

      localBundle.putCharSequence(replyKey, reply);
      // Packs the reply into the intent under the result keys of every remote input of the action.
      RemoteInput.addResultsToIntent(notifAction.getRemoteInputs(), localIntent, localBundle);

      try {
        if (notifAction.actionIntent != null && context != null) {
          // Replied time, cancelling the notification and removing from the list all happen only
          // after send succeeds. A CanceledException leaves the state untouched and returns false.
          notifAction.actionIntent.send(context, 0, localIntent);

          // Update last replied time and remove notification
          oldMessDetails.timeReplied = System.currentTimeMillis();
          NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          mNotificationManager.cancel(oldMessDetails.notifId);

          removeMessageFromList(oldMessDetails.packageName, oldMessDetails);

          if ("com.viber.voip".equals(oldMessDetails.packageName) || "com.bbm".equals(oldMessDetails.packageName)) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                AppUtils.launchHomeDefault();
              }
            }, 2000);
          }

          return true;
        }
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * Use TTS to read the last message to the user.
   * <p/>
   * If this message is new and auto reply is enabled,
   * we will tell the user that we will automatically reply.
   */
  public static void speakMessageNotification(boolean justreceived, boolean force,
                                              final TtsSpeaker ttsSpeaker, final AbstractVoiceController voiceActionParser) {
    if (BaseActivity.lastMessage == null) {
      return;
    }

    if (!AutoMateApplication.isTtsReady()) {
      return;
    }

    boolean speakWhenNew = SharedPrefs.getBoolean("pref_auto_read_message", false);
    // True for messages that were not just received, or when auto-reading new messages is enabled.
    boolean timeCheckPassed = !justreceived || speakWhenNew;

    // The default, used until the preference is saved, enables every app in MESSAGING_APPS plus
    // "SMS_APP".
    Set<String> messageApps = new HashSet<>(Arrays.asList(NotificationConstants.MESSAGING_APPS));
    messageApps.add("SMS_APP");
    messageApps = SharedPrefs.getStringSet("pref_auto_read_message_apps", messageApps);
    boolean isAppEnabled = messageApps.contains(BaseActivity.lastMessage.packageName);

    boolean isSpeaking = ttsSpeaker.getTextToSpeech().isSpeaking();
    boolean inVoiceFragment = TextUtils.equals(SharedPrefs.getString("CURRENT_FRAGMENT", null), VoiceFragment.class.getCanonicalName());
    boolean previouslyNotified = BaseActivity.lastMessage.notified;
    // Automatic announcements are suppressed while TTS is already speaking or the voice fragment
    // is current.
    boolean allowAutoMessages = (!isSpeaking && !inVoiceFragment);

    // Space out the characters of a numeric sender name so they are read one by one
    int messageRes = justreceived ? R.string.new_message : R.string.old_message;
    String senderName = BaseActivity.lastMessage.senderName;
    if (AppUtils.isNumeric(senderName)) {
      // For example, "555" becomes "5 5 5 ".
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < senderName.length(); i++) {
        sb.append(senderName.charAt(i)).append(" ");
      }
      senderName = sb.toString();
    }


    final String sentence = AppUtils.getFormattedString(messageRes, BaseActivity.lastMessage.messageType, senderName);

    // In auto-reply mode, only the header is spoken and the message body is never read. The
    // broadcast is sent whether or not anything was spoken.
    if (justreceived && SharedPrefs.getBoolean("pref_auto_reply_message_enabled", false)) {
      // If we're supposed to tell the user we are automatically replying to this message, say it now:
      if (SharedPrefs.getBoolean("pref_read_sms", false) && allowAutoMessages) {
        ttsSpeaker.speakWithFocus(sentence);
      }

      Intent broadcastAutoMessage = new Intent("com.allefen.automate.NEW_AUTOMATED_REPLY");
      AppUtils.sendLocalBroadcast(broadcastAutoMessage);
    } else if ((SharedPrefs.getBoolean("pref_read_sms", false) && allowAutoMessages &&
        isAppEnabled && !previouslyNotified) || force) {
      // force bypasses the preference, app and notified checks. A just-received message with
      // auto-read off gets only the header.
      if (!timeCheckPassed) {
        ttsSpeaker.speakWithFocus(sentence);
      } else {
        // Now listen for a confirmation
        final String messageSend = BaseActivity.lastMessage.message + ". ";
        // The reply confirmation starts only in the callback, after the whole message has been
        // spoken.
        ttsSpeaker.speak(sentence + ". " +
            messageSend + AutoMateApplication.getAppContext().getString(R.string.reply_cancel), new Runnable() {
          @Override
          public void run() {
            // Ask the user if they want to reply to this message
            voiceActionParser.startCommand(AbstractVoiceController.VoiceIntent.REPLY_MESSAGE,
                AbstractVoiceController.InfoType.CONFIRMATION);
            AppUtils.launchVoiceSearch(true);
          }
        });
      }
    } else if (timeCheckPassed && isAppEnabled && allowAutoMessages && !previouslyNotified) {
      // Reached when the branch above does not apply, e.g. pref_read_sms is off. The message is
      // read without offering a reply.
      ttsSpeaker.speakWithFocus(sentence + ". " + BaseActivity.lastMessage.message);
    }

    // Set even when nothing was spoken, so later calls stay silent unless force is set or
    // auto-reply is on.
    BaseActivity.lastMessage.notified = true;
  }


}

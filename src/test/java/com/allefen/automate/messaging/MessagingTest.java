package com.allefen.automate.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.notifications.MessageDetails;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
  private ActivityController<BaseActivity> controller;

  /** The device's SMS inbox, as far as the observer reads it. */
  public static class Inbox extends ContentProvider {
    static final MatrixCursor rows = new MatrixCursor(new String[]{"_id", "address", "body", "date"});
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
      long after = args == null ? -1 : Long.parseLong(args[0]);
      MatrixCursor out = new MatrixCursor(p);
      boolean ascending = order != null && order.endsWith("ASC");
      for (int n = 0; n < rows.getCount(); n++) {
        rows.moveToPosition(ascending ? n : rows.getCount() - 1 - n);
        if (rows.getLong(0) > after) {
          Object[] row = new Object[p.length];
          for (int i = 0; i < p.length; i++) row[i] = rows.getString(rows.getColumnIndex(p[i]));
          out.addRow(row);
        }
      }
      return out;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  @Before
  public void start() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS);
    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    idle(2);
  }

  @After
  public void close() {
    controller.pause().stop().destroy();
    idle(1);
  }

  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private static MessageDetails sms(String name, String number) {
    MessageDetails details = new MessageDetails();
    details.packageName = "SMS_APP";
    details.senderName = name;
    details.senderNumber = number;
    return details;
  }

  private static void autoReply(MessageDetails to) {
    BaseActivity.lastMessage = to;
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        .sendBroadcast(new Intent("com.allefen.automate.NEW_AUTOMATED_REPLY"));
    idle(8);
  }

  @Test
  public void autoReplyIsSentOncePerSenderWindowAndCancelStopsIt() {
    SharedPrefs.putBoolean("pref_auto_reply_message_enabled", true);
    SharedPrefs.putString("pref_auto_reply_message", "Driving, back soon");
    SmsManager smsManager = SmsManager.getDefault();

    autoReply(sms("Ann", "5550303"));
    assertEquals("5550303", shadowOf(smsManager).getLastSentTextMessageParams().getDestinationAddress());
    assertEquals("Driving, back soon", shadowOf(smsManager).getLastSentTextMessageParams().getText());

    shadowOf(smsManager).clearLastSentTextMessageParams();
    autoReply(sms("Ann", "5550303"));
    assertNull(shadowOf(smsManager).getLastSentTextMessageParams());

    BaseActivity.lastMessage = sms("Bob", "5550404");
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        .sendBroadcast(new Intent("com.allefen.automate.NEW_AUTOMATED_REPLY"));
    idle(1);
    ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(8);
    assertNull(shadowOf(smsManager).getLastSentTextMessageParams());
  }

  @Test
  public void newInboxSmsBecomesTheLastMessageAndTheSmsCard() {
    Robolectric.setupContentProvider(Inbox.class, "sms");
    Inbox.rows.addRow(new Object[]{"7", "5550505", "On my way", "1000"});
    RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
    idle(1);

    assertEquals("5550505", BaseActivity.lastMessage.senderNumber);
    assertEquals("On my way", BaseActivity.lastMessage.message);
    AppCard card = null;
    for (AppCard c : BaseActivity.homeItems) if (c.getType() == AppCard.CardType.SMS) card = c;
    assertEquals("On my way", card.getSubtitle());
  }

  @Test
  public void autoReplyGoesToTheSenderNamedInTheDialog() {
    SharedPrefs.putBoolean("pref_auto_reply_message_enabled", true);
    BaseActivity.lastMessage = sms("Cy", "5550707");
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        .sendBroadcast(new Intent("com.allefen.automate.NEW_AUTOMATED_REPLY"));
    idle(1);
    BaseActivity.lastMessage = sms("Di", "5550808");  // a newer message during the countdown
    idle(8);
    assertEquals("5550707", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
  }

  @Test
  public void smsArrivingTogetherAreAllStoredAndOldOnesAreNotAnnounced() {
    Robolectric.setupContentProvider(Inbox.class, "sms");
    Inbox.rows.addRow(new Object[]{"4", "5550101", "First", "1000"});
    Inbox.rows.addRow(new Object[]{"5", "5550102", "Second", "1001"});
    RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
    idle(1);
    assertTrue(BaseActivity.messageDetailsMap.containsKey("SMS_APP5550101"));
    assertTrue(BaseActivity.messageDetailsMap.containsKey("SMS_APP5550102"));

    // Started without SMS permission, granted later: what was in the inbox then is not new.
    close();
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_SMS);
    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    idle(2);
    BaseActivity.lastMessage = null;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
    RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
    idle(1);
    assertNull(BaseActivity.lastMessage);
  }
}

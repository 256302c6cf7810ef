package com.allefen.automate.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.notifications.providers.RemoteControlService;
import com.allefen.automate.ui.AppCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** RemoteControlService -> NotificationManager -> the handler registered for the package. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRoutingTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> local = new ArrayList<>();
  private final BroadcastReceiver recorder = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) { local.add(intent.getAction()); }
  };

  /** The app keeps cards and messages in statics, which outlive a test. */
  @Before
  public void clearStatics() {
    BaseActivity.homeItems.clear();
    BaseActivity.messageDetailsMap.clear();
    BaseActivity.messageCache.evictAll();
  }

  @After
  public void stopRecording() {
    LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
  }

  private void install(String pkg, int versionCode) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.versionCode = versionCode;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.nonLocalizedLabel = pkg;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  private RemoteControlService service() {
    IntentFilter filter = new IntentFilter("com.allefen.automate.ROUTE_COMPLETED");
    filter.addAction("com.allefen.automate.NOTIFICATION_REMOVE");
    LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);
    return Robolectric.buildService(RemoteControlService.class).create().get();
  }

  private static StatusBarNotification sbn(String pkg, int id, Notification n) {
    return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n,
        Process.myUserHandle(), null, 0);
  }

  private static AppCard card(AppCard.CardType type) {
    for (AppCard card : BaseActivity.homeItems) if (card.getType() == type) return card;
    return null;
  }

  @Test
  public void googleMapsDirectionsFillTheDirectionCardWhileItIsEnabledAndEndTheRoute() {
    install("com.google.android.apps.maps", 934000000);
    RemoteControlService service = service();

    Notification n = new Notification.Builder(app, "nav").setSmallIcon(android.R.drawable.ic_menu_mylocation)
        .setContentTitle("Maps").setContentText("Exit navigation\nTurn left\nonto Main Street\n200 m")
        .setOngoing(true).build();
    n.extras.putParcelable(Notification.EXTRA_LARGE_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    StatusBarNotification posted = sbn("com.google.android.apps.maps", 7, n);
    service.onNotificationPosted(posted);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(1, PlacesListener.directionsSteps.size());
    assertEquals("Turn <b>left</b> - onto <b>Main</b> <b>Street</b>", PlacesListener.directionsSteps.get(0).getTitle());
    assertEquals("200 m", PlacesListener.directionsSteps.get(0).getSubtitle());
    AppCard direction = card(AppCard.CardType.DIRECTION);
    assertNotNull(direction);
    assertEquals("200 m", direction.getSubtitle());

    // The navigation notification is ongoing (not clearable): its removal ends the route and
    // takes the direction card away.
    service.onNotificationRemoved(posted);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(local.contains("com.allefen.automate.ROUTE_COMPLETED"));
    assertTrue(local.contains("com.allefen.automate.NOTIFICATION_REMOVE"));
  }

  @Test
  public void messagingNotificationWithAReplyActionIsQueuedRepliedToAndNotTakenAgain() {
    install("com.whatsapp", 1);
    RemoteControlService service = service();
    PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("test.REPLY"), PendingIntent.FLAG_MUTABLE);
    RemoteInput input = new RemoteInput.Builder("answer").setLabel("Reply").build();
    Icon icon = Icon.createWithResource(app, android.R.drawable.ic_menu_send);
    Notification n = new Notification.Builder(app, "msg").setSmallIcon(android.R.drawable.ic_menu_send)
        .setContentTitle("Anna").setContentText("Are you coming?")
        .addAction(new Notification.Action.Builder(icon, "Snooze", reply).addRemoteInput(input).build())
        .addAction(new Notification.Action.Builder(icon, "Reply", reply).addRemoteInput(input).build())
        .build();
    Notification plain = new Notification.Builder(app, "msg").setSmallIcon(android.R.drawable.ic_menu_send)
        .setContentTitle("Ben").setContentText("No way to answer").build();

    service.onNotificationPosted(sbn("com.whatsapp", 3, plain));
    service.onNotificationPosted(sbn("com.whatsapp", 4, n));
    shadowOf(Looper.getMainLooper()).idle();

    assertNull(BaseActivity.messageDetailsMap.get("com.whatsappBen"));
    MessageDetails message = BaseActivity.messageDetailsMap.get("com.whatsappAnna");
    assertEquals("Are you coming?", message.message);
    assertEquals("Reply", message.action.getTitle().toString());
    assertEquals("Anna", card(AppCard.CardType.WHATSAPP).getTitle());

    // The voice reply goes back through the action's PendingIntent under its result key.
    assertTrue(NotificationUtils.replyToWearNotification("On my way", message, app));
    shadowOf(Looper.getMainLooper()).idle();
    Intent sent = null;
    for (Intent intent : shadowOf(app).getBroadcastIntents()) if ("test.REPLY".equals(intent.getAction())) sent = intent;
    assertEquals("On my way", RemoteInput.getResultsFromIntent(sent).getCharSequence("answer").toString());
    assertFalse(BaseActivity.messageDetailsMap.containsKey("com.whatsappAnna"));

    // The same message posted again after the reply is not queued a second time.
    service.onNotificationPosted(sbn("com.whatsapp", 4, n));
    assertFalse(BaseActivity.messageDetailsMap.containsKey("com.whatsappAnna"));
  }
}

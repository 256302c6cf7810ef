package com.allefen.automate.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.allefen.automate.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AutoMateNotificationServiceTest {

  @Test
  public void backgroundStartPostsTheUnpaidRunningNotificationAndStopRemovesIt() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AutoMateNotificationService.startService(activity, true);
    Intent start = shadowOf(activity).getNextStartedService();
    ServiceController<AutoMateNotificationService> controller =
        Robolectric.buildService(AutoMateNotificationService.class, start).create().startCommand(0, 1);
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

    // Not premium: the silent background channel, TextActivity as tap target, no Exit action.
    Notification running = shadowOf(manager).getNotification(AutoMateNotificationService.NOTIF_ID);
    assertEquals(AutoMateNotificationService.NOTIF_CHANNEL_SERVICE_ID, running.getChannelId());
    assertNull(running.actions);
    assertEquals(TextActivity.class.getName(),
        shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());
    assertEquals(Notification.FLAG_ONGOING_EVENT, running.flags & Notification.FLAG_ONGOING_EVENT);

    AutoMateNotificationService.stopService(activity);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(manager).getNotification(AutoMateNotificationService.NOTIF_ID));
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
  }

  @Test
  public void backgroundChannelLetsTheRunningNotificationShow() {
    Context app = RuntimeEnvironment.getApplication();
    AutoMateNotificationService.getRunningNotification(app);
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertNotEquals(NotificationManager.IMPORTANCE_NONE,
        manager.getNotificationChannel(AutoMateNotificationService.NOTIF_CHANNEL_SERVICE_ID).getImportance());
  }
}

package com.allefen.automate.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.notifications.AutoMateNotificationService;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.models.ContactNumber;
import com.allefen.automate.settings.SharedPrefs;

import io.realm.RealmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

  private static void deliver(Intent intent) {
    RuntimeEnvironment.getApplication().sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private static Intent phoneState(String state) {
    return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
  }

  @Test
  public void speakerphoneIsOnForTheCallAndOffWhenItEnds() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
    // The running-notification service holds the call receiver while the app runs.
    ServiceController<AutoMateNotificationService> service = Robolectric.buildService(AutoMateNotificationService.class,
        new Intent(app, AutoMateNotificationService.class).putExtra("IS_BACKGROUND", false)).create().startCommand(0, 1);
    SharedPrefs.putBoolean("pref_call_speaker_active", true);
    List<Integer> states = new ArrayList<>();
    BroadcastReceiver listener = new BroadcastReceiver() {
      @Override public void onReceive(Context c, Intent i) { states.add(i.getIntExtra("EXTRA_CALL_STATE", -1)); }
    };
    LocalBroadcastManager.getInstance(app).registerReceiver(listener, new IntentFilter("com.allefen.automate.CALL_STATE_CHANGED"));
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
    deliver(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
    assertTrue(audio.isSpeakerphoneOn());
    deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
    assertFalse(audio.isSpeakerphoneOn());
    assertEquals("[1, 2, 3]", states.toString());

    LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
    service.destroy();
    controller.pause().stop().destroy();
  }

  @Test
  public void aRepeatedServiceStartPublishesEachCallStateOnce() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
    Intent start = new Intent(app, AutoMateNotificationService.class).putExtra("IS_BACKGROUND", true);
    ServiceController<AutoMateNotificationService> service = Robolectric.buildService(AutoMateNotificationService.class, start)
        .create().startCommand(0, 1).startCommand(0, 2);
    List<Integer> states = new ArrayList<>();
    BroadcastReceiver listener = new BroadcastReceiver() {
      @Override public void onReceive(Context c, Intent i) { states.add(i.getIntExtra("EXTRA_CALL_STATE", -1)); }
    };
    LocalBroadcastManager.getInstance(app).registerReceiver(listener, new IntentFilter("com.allefen.automate.CALL_STATE_CHANGED"));

    deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
    assertEquals("[1]", states.toString());

    LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
    service.destroy();
    controller.pause().stop().destroy();
  }

  /** The dialer's T9 search: digits match names by their keys, else the digits of a number. */
  @Test
  public void t9DigitsMatchNamesThenNumbers() {
    ContactItem dana = new ContactItem().setName("Dana Fox");
    assertTrue(PhoneUtils.highlightNameAndNumber(dana, "26"));
    assertEquals(1, dana.nameHighlightStart);
    assertEquals(3, dana.nameHighlightEnd);

    RealmList<ContactNumber> numbers = new RealmList<>();
    numbers.add(new ContactNumber().setType("Home").setNumber("(555) 010-1234"));
    numbers.add(new ContactNumber().setType("Work").setNumber("555 777 9999"));
    ContactItem bob = new ContactItem().setName("Bob").setNumbers(numbers);
    assertTrue(PhoneUtils.highlightNameAndNumber(bob, "7779"));
    assertEquals("Work: 5557779999", bob.getDescription());
    assertEquals(9, bob.descHighlightStart);
    assertEquals(13, bob.descHighlightEnd);
    assertFalse(PhoneUtils.highlightNameAndNumber(bob, "0000"));
  }
}

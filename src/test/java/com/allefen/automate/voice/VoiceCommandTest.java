package com.allefen.automate.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v4.content.LocalBroadcastManager;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.WeatherResult;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.models.ContactNumber;
import com.allefen.automate.settings.SharedPrefs;

import io.realm.RealmList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

/** Voice commands as the user speaks them: recognizer results into the voice screen of BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {
  private final List<String> spoken = new ArrayList<>();
  private final BroadcastReceiver speech = new BroadcastReceiver() {
    @Override public void onReceive(Context c, Intent i) { spoken.add(i.getStringExtra("EXTRA_SPOKEN_TEXT")); }
  };
  private ActivityController<BaseActivity> controller;
  private BaseActivity activity;

  @Before
  public void offline() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    LocalBroadcastManager.getInstance(app).registerReceiver(speech, new IntentFilter("com.allefen.automate.SPEAK_NOW"));
  }

  @After
  public void close() {
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(speech);
    if (controller != null) {
      controller.pause().stop().destroy();
      idle(1);
    }
  }

  private void start() {
    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    activity = controller.get();
    idle(2);
  }

  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private void say(String utterance) {
    AppUtils.launchVoiceSearch(true);
    idle(1);
    VoiceFragment voice = (VoiceFragment) AppUtils.getFragment(activity, VoiceFragment.class.getCanonicalName());
    // The speech engine reports ready, as a device's engine does after binding.
    shadowOf(voice.speaker.getTextToSpeech()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    Bundle results = new Bundle();
    results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(utterance)));
    voice.onResults(results);
    idle(1);
  }

  private static <T> T lastOf(List<T> list) {
    return list.isEmpty() ? null : list.get(list.size() - 1);
  }

  @Test
  public void missedCallsAndCallLogOpenTheRecentCallsTab() {
    start();
    for (String phrase : new String[]{"show the call log", "any missed calls"}) {
      say(phrase);
      PhoneFragment phone = (PhoneFragment) AppUtils.getFragment(activity, PhoneFragment.class.getCanonicalName());
      assertEquals(phrase, 1, phone.getCurrentTabIndex());
    }
  }

  @Test
  public void navigateOnTheHomeTabSearchesTheMapForThePlace() {
    start();  // the main screen opens on the Home tab; the Maps page is not made yet
    say("navigate to the science museum");
    idle(2);
    EditText search = activity.findViewById(R.id.maps_search_eidttext);
    assertTrue(search.getText().toString(), search.getText().toString().contains("science museum"));
  }

  @Test
  public void weatherIsSpokenFromTheLastResult() {
    WeatherResult cached = new WeatherResult();
    cached.setId(1);
    cached.setCurrentTempC(20);
    cached.setArea("Testville");
    AutoMateApplication.getRealm().executeTransaction(realm -> realm.insertOrUpdate(cached));
    SharedPrefs.putBoolean("pref_degree_celcius", true);
    start();

    say("what's the weather like");
    assertEquals("It is 20 degrees Celsius in Testville", lastOf(spoken));
  }

  /** The program's ContactManager (CallMonitor in di), filled as its contacts loader fills it. */
  @SuppressWarnings("unchecked")
  private static void loadContacts() throws Exception {
    Object graph = ((AutoMateApplication) RuntimeEnvironment.getApplication()).getAppComponent();
    Field field = graph.getClass().getDeclaredField("callMonitorProvider");
    field.setAccessible(true);
    ContactManager contacts = ((Provider<ContactManager>) field.get(graph)).get();
    ContactItem john = new ContactItem().setName("John Smith").setPrimaryNumber("5550101");
    RealmList<ContactNumber> numbers = new RealmList<>();
    numbers.add(new ContactNumber().setType("Mobile").setNumber("5550101"));
    numbers.add(new ContactNumber().setType("Work").setNumber("5550202"));
    john.setNumbers(numbers);
    contacts.setAllContacts(new ArrayList<>(Arrays.asList(john, new ContactItem().setName("Ann Lee").setPrimaryNumber("5550303"))));
  }

  @Test
  public void callAsksWhichNumberAndDialsTheChosenOne() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    start();
    loadContacts();

    say("call john");
    assertEquals(spoken.toString(), "Mobile or Work", lastOf(spoken));
    say("work");
    Intent call = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:5550202", call.getDataString().replace("-", ""));
  }

  @Test
  public void keywordCapitalizedMidSentenceStillFindsTheContact() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    start();
    loadContacts();

    say("Please Call John");
    assertEquals(spoken.toString(), "Mobile or Work", lastOf(spoken));
  }

  @Test
  public void textMessageIsSentOnlyAfterYes() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
    start();
    loadContacts();

    say("text ann");
    assertEquals("What's the message?", lastOf(spoken));
    say("running late");
    assertTrue(lastOf(spoken), lastOf(spoken).contains("running late"));
    say("maybe");
    assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    say("yes");
    assertEquals("5550303", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress().replace("-", ""));
    assertEquals("running late", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    assertEquals("Message sent", lastOf(spoken));
  }

  @Test
  public void noThatNamesSendDoesNotSend() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
    start();
    loadContacts();

    say("text ann");
    say("running late");
    say("no don't send it");
    assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
  }

  @Test
  public void systemVoiceCommandOpensTheVoiceScreen() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent command = new Intent(Intent.ACTION_VOICE_COMMAND);
    // As the system does for a manifest receiver: resolve it, make a new instance, deliver.
    List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(command, 0);
    assertEquals(1, receivers.size());
    ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, command);
    assertEquals("com.allefen.automate.VOICE_SCREEN", lastOf(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).getAction());
  }
}

package com.allefen.automate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.FakeHttp;
import com.allefen.automate.maps.Graph;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.TtsSpeaker;
import com.google.android.gms.gcm.TaskParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Traffic cameras: PeriodicService runs TrafficCamsFetcher over the bundled CSVs, LocationUpdater
 * registers the geofences, and DraradexGeofenceReceiver shows and speaks the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficCamAlertTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final FakeHttp http = new FakeHttp();
  private TtsSpeaker speaker;
  private int delivered;
  private ActivityController<BaseActivity> main;

  @Before
  public void setUp() throws Exception {
    http.install();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    SharedPrefs.putString("LAST_LOCATION_LAT", "37.7749");
    SharedPrefs.putString("LAST_LOCATION_LON", "-122.4194");
    main = Robolectric.buildActivity(BaseActivity.class).setup();
    speaker = Graph.get(TtsSpeaker.class);
    speaker.onInit(TextToSpeech.SUCCESS);
  }

  @After
  public void tearDown() throws Exception {
    if (main != null) main.pause().stop().destroy();  // unregisters its receivers from the shared broadcast manager
    http.uninstall();
    BaseActivity.lastCode = 0;
  }

  private List<String> spoken() {
    return shadowOf(speaker.getTextToSpeech()).getSpokenTextList();
  }

  private void fix(double latitude, double longitude) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(System.currentTimeMillis());
    location.setAccuracy(5);
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    shadowOf(Looper.getMainLooper()).idle();
    // Robolectric keeps explicit broadcasts to filterless manifest receivers: deliver them.
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    for (; delivered < sent.size(); delivered++) {
      if (sent.get(delivered).getComponent() != null
          && DraradexGeofenceReceiver.class.getName().equals(sent.get(delivered).getComponent().getClassName())) {
        new DraradexGeofenceReceiver().onReceive(app, sent.get(delivered));
      }
    }
  }

  private void geofenceEvent(String id, int transition) {
    Intent event = new Intent(app, DraradexGeofenceReceiver.class);
    event.setAction("com.draradex.android.sdk.location.GEOFENCE_EVENT");
    event.putExtra("com.draradex.android.sdk.location.EXTRA_GEOFENCE_ID", id);
    event.putExtra("com.draradex.android.sdk.location.EXTRA_TRANSITION", transition);
    new DraradexGeofenceReceiver().onReceive(app, event);
  }

  @Test
  public void nearbyCamerasBecomeGeofencesThatSpeakOnEntry() throws Exception {
    SharedPrefs.putBoolean("pref_show_traffic_cams", true);
    SharedPrefs.putBoolean("pref_alert_traffic_speed_cams", true);
    PeriodicService service = Robolectric.buildService(PeriodicService.class).create().get();
    service.onRunTask(new TaskParams("periodic"));
    FakeHttp.await(() -> SharedPrefs.getString("SAVED_TRAFFIC_CAMS_SPEED", null) != null);

    String redLights = SharedPrefs.getString("SAVED_TRAFFIC_CAMS_REDLIGHT", "");
    String speedCams = SharedPrefs.getString("SAVED_TRAFFIC_CAMS_SPEED", "");
    assertTrue(redLights, redLights.startsWith("37.7749,-122.4194;"));
    assertTrue(speedCams, speedCams.contains("37.7599,-122.4477;"));
    assertFalse("London is not near", speedCams.contains("51.509"));

    fix(37.7749 + 0.05, -122.4194);
    fix(37.7601, -122.4477);
    String speedAhead = app.getString(R.string.traffic_cam_speed_ahead);
    assertEquals(1, spoken().size());
    assertEquals(speedAhead, spoken().get(0));
    assertEquals(speedAhead, HomeItemFactory.findItem(AppCard.CardType.TRAFFICCAM).getTitle());

    geofenceEvent("GEOFENCE_TYPE_SPEED_CAMERA,37.7599,-122.4477", 1);
    geofenceEvent("GEOFENCE_TYPE_SPEED_CAMERA,37.7786,-122.3892", 1);
    assertEquals("same camera, or within 20 s", 1, spoken().size());
  }

  @Test
  public void alertsNeedTheirSettingAndAModestSpeed() {
    String redAhead = app.getString(R.string.traffic_cam_redlight_ahead);
    geofenceEvent("GEOFENCE_TYPE_REDLIGHT_CAMERA,37.7739,-122.4313", 1);
    AppCard card = HomeItemFactory.findItem(AppCard.CardType.TRAFFICCAM);
    assertEquals(redAhead, card.getTitle());
    assertEquals("red-light alerts are off by default", 0, spoken().size());

    SharedPrefs.putBoolean("pref_alert_traffic_redlight_cams", true);
    BaseActivity.lastCode = 100;
    geofenceEvent("GEOFENCE_TYPE_REDLIGHT_CAMERA,37.7837,-122.4089", 1);
    assertEquals(0, spoken().size());
  }
}

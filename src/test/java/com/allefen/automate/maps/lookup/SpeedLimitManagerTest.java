package com.allefen.automate.maps.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.maps.FakeHttp;
import com.allefen.automate.maps.Graph;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.voice.TtsSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Speed limits: Waze first, then Overpass, the Realm cache, and the spoken over-limit alert. */
@RunWith(RobolectricTestRunner.class)
public class SpeedLimitManagerTest {
  private final FakeHttp http = new FakeHttp();
  private SpeedLimitManager manager;
  private LocationTracker tracker;
  private TtsSpeaker speaker;

  @Before
  public void setUp() throws Exception {
    http.install();
    manager = Graph.get(SpeedLimitManager.class);
    tracker = Graph.get(LocationTracker.class);
    speaker = Graph.get(TtsSpeaker.class);
    speaker.onInit(TextToSpeech.SUCCESS);
  }

  @After
  public void tearDown() throws Exception {
    http.uninstall();
    BaseActivity.lastCode = 0;
  }

  private List<String> spoken() {
    return shadowOf(speaker.getTextToSpeech()).getSpokenTextList();
  }

  @Test
  public void wazeWithoutALimitFallsBackToOverpassAndTheLimitIsCached() throws Exception {
    SharedPrefs.putBoolean("pref_speed_limit_enable", true);
    http.bodies.put("waze.com/", "[{\"street\":\"Main St\",\"fromToMaxSpeed\":0}]");
    http.bodies.put("/interpreter", "{\"elements\":[{\"tags\":{\"name\":\"Main St\"}},"
        + "{\"tags\":{\"name\":\"Main St\",\"maxspeed\":\"30 mph\"}}]}");
    Location location = new Location("gps");
    location.setLatitude(43.7);
    location.setLongitude(-79.4);

    manager.onLocationChanged(location);
    FakeHttp.await(() -> tracker.getSpeed() == 48);
    List<String> urls = http.urls();
    assertTrue(urls.get(0), urls.get(0).contains("waze.com/"));
    assertTrue(urls.get(1), urls.get(1).contains("/interpreter") && urls.get(1).contains("43.7"));
    assertEquals("Main St", tracker.getRoadName());
    shadowOf(Looper.getMainLooper()).idle();
    SpeedLimitForRoad cached = manager.getRoadSpeedLimit();
    assertEquals(48, cached.getSpeedLimit());
    assertEquals("Main St_48", cached.getId());
  }

  @Test
  public void overTheLimitIsSpokenOncePerIntervalAndOnlyPastTheMargin() {
    tracker.setSpeed(50);
    BaseActivity.lastCode = 54;
    manager.onLocationChanged(null);
    assertEquals(0, spoken().size());

    BaseActivity.lastCode = 56;
    manager.onLocationChanged(null);
    assertEquals(1, spoken().size());
    assertTrue(spoken().get(0), spoken().get(0).contains("50"));
    manager.onLocationChanged(null);
    assertEquals("within the 5 minutes", 1, spoken().size());
    SharedPrefs.putLong("SPEED_LIMIT_LAST_ALERT_TIME", System.currentTimeMillis() - 4 * 60000);
    manager.onLocationChanged(null);
    assertEquals(1, spoken().size());
    SharedPrefs.putLong("SPEED_LIMIT_LAST_ALERT_TIME", System.currentTimeMillis() - 6 * 60000);
    manager.onLocationChanged(null);
    assertEquals(2, spoken().size());

    SharedPrefs.putLong("SPEED_LIMIT_LAST_ALERT_TIME", 0L);
    SharedPrefs.putBoolean("SPEED_ALERT_UNITS_USE_PERCENTAGE", true);
    SharedPrefs.putFloat("pref_speed_limit_alert_when_over", 20f);
    manager.onLocationChanged(null);
    assertEquals("20 % of 50 is 10", 2, spoken().size());
    BaseActivity.lastCode = 60;
    SharedPrefs.putString("pref_speed_alert_frequency", "0");
    manager.onLocationChanged(null);
    assertEquals("alerts off", 2, spoken().size());
    SharedPrefs.putString("pref_speed_alert_frequency", "5");
    manager.onLocationChanged(null);
    assertEquals(3, spoken().size());
  }
}

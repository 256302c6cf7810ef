package com.allefen.automate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.maps.FakeHttp;
import com.allefen.automate.maps.Graph;
import com.allefen.automate.maps.LocationTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** LocationUpdater: one path for fixes from every source, keeping the best one. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdaterTest {
  private final FakeHttp http = new FakeHttp();
  private ActivityController<BaseActivity> main;

  @Before
  public void setUp() throws Exception {
    http.install();
  }

  @After
  public void tearDown() throws Exception {
    if (main != null) main.pause().stop().destroy();  // unregisters its receivers from the shared broadcast manager
    http.uninstall();
    BaseActivity.lastCode = 0;
  }

  private static Location fix(String provider, double latitude, long time, float accuracy) {
    Location location = new Location(provider);
    location.setLatitude(latitude);
    location.setLongitude(-79.4);
    location.setTime(time);
    location.setAccuracy(accuracy);
    return location;
  }

  @Test
  public void fixesFromAllSourcesAreMergedKeepingTheBest() {
    main = Robolectric.buildActivity(BaseActivity.class).setup();
    LocationUpdater updater = Graph.get(LocationUpdater.class);
    LocationTracker tracker = Graph.get(LocationTracker.class);
    List<Location> heard = new ArrayList<>();
    updater.addListener(heard::add);
    long now = System.currentTimeMillis();

    updater.onLocationChanged(fix("gps", 43.69, now - 1000, 10));
    Location first = fix("gps", 43.70, now, 10);
    first.setSpeed(10);
    updater.onLocationChanged(first);
    assertSame(first, updater.getLastKnownLocation());
    assertSame(first, tracker.getLastLocation());
    assertEquals(36, BaseActivity.lastCode);

    Location stale = fix("network", 43.80, now - 3 * 60000, 5);
    updater.onLocationChanged(stale);
    assertSame("older by over two minutes", first, updater.getLastKnownLocation());
    Location vague = fix("network", 43.71, now + 1000, 500);
    updater.onLocationChanged(vague);
    assertSame("much less accurate, other source", first, updater.getLastKnownLocation());

    Location snapped = fix("draradex", 43.72, now + 2000, 3);
    Intent snap = new Intent("com.allefen.automate.SNAP_LOCATION_UPDATED").putExtra("EXTRA_LOCATION", snapped);
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(snap);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(43.72, updater.getLastKnownLocation().getLatitude(), 1e-9);
    assertEquals(0, BaseActivity.lastCode);
    assertEquals(5, heard.size());
  }
}

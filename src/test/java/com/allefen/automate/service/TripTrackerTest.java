package com.allefen.automate.service;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripTrackerTest {

  @Before
  public void resetTotal() {
    TripTracker.totalDistance = 0;
  }

  private static Location north(double metres) {
    Location location = new Location("test");
    location.setLatitude(metres / 110574.0);
    location.setLongitude(0);
    return location;
  }

  @Test
  public void shortStepsAddUpFromTheLastAnchor() {
    TripTracker tracker = new TripTracker();
    tracker.recordLocation(north(0));
    tracker.recordLocation(north(30));
    assertEquals(0f, TripTracker.totalDistance, 0.5f);
    tracker.recordLocation(north(60));
    assertEquals(60f, TripTracker.totalDistance, 1f);
    tracker.recordLocation(north(200));
    assertEquals(200f, TripTracker.totalDistance, 1f);
  }
}

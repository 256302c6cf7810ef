/*
 * Adds up trip distance in a static total. The first location only becomes the anchor. Each later
 * fix more than 50 m from the anchor adds that gap and becomes the new anchor. For example, a fix
 * 30 m away is ignored, and a later fix 60 m from the anchor adds 60.
 */
package com.allefen.automate.service;

import android.location.Location;
import android.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TripTracker {
  public static float totalDistance;
  private Location lastLocation;

  @Inject public TripTracker() {}

  // Update the distance traveled once the location has moved more than 50 meters
  public void recordLocation(Location location) {
    if (lastLocation == null || lastLocation.distanceTo(location) > 50F) {
      if (lastLocation != null) {
        float calculateDistance = lastLocation.distanceTo(location);
        totalDistance += calculateDistance;
        Log.i("TripTracker", String.format("Distance travelled: %f, Meters Travelled: %f",
            totalDistance, calculateDistance));

      }
      lastLocation = location;
    }
  }
}

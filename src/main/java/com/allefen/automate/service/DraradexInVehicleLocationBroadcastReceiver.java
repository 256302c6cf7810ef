/*
 * Forwards Draradex snap-to-road locations into the app. Each non-null update is sent as a local
 * SNAP_LOCATION_UPDATED broadcast with the location in EXTRA_LOCATION. LocationUpdater's
 * roadReceiver turns that broadcast into an onLocationChanged call. Null updates are dropped.
 */
package com.allefen.automate.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.draradex.android.sdk.location.DraradexInVehicleLocation;
import com.draradex.android.sdk.location.DraradexInVehicleLocationUpdateReceiver;

public class DraradexInVehicleLocationBroadcastReceiver extends DraradexInVehicleLocationUpdateReceiver {
  @Override
  protected void onInVehicleLocationUpdate(Context context, DraradexInVehicleLocation inVehicleLocation) {
    if (inVehicleLocation != null) {
      Intent intent = new Intent("com.allefen.automate.SNAP_LOCATION_UPDATED");
      intent.putExtra("EXTRA_LOCATION", inVehicleLocation);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }
}

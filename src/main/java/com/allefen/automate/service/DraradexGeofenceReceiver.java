/*
 * Handles Draradex geofence broadcasts for traffic cameras. On entry, it splits the geofence id
 * into a camera type and coordinates, looks up the road name, and fills the traffic-camera home
 * card with a title, a distance and the road. It then refreshes the notification and map and may
 * speak a voice alert. On exit it removes the traffic-camera notification. Two static fields limit
 * voice alerts: the same coordinates are not spoken twice in a row, and more than 20 seconds must
 * pass between alerts.
 */
package com.allefen.automate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.TtsSpeaker;
import com.draradex.android.sdk.location.DraradexGeofenceEvent;

import dagger.android.AndroidInjection;

import java.math.BigDecimal;

import javax.inject.Inject;

public class DraradexGeofenceReceiver extends BroadcastReceiver {
  @Inject LocationTracker locationSource;
  @Inject TtsSpeaker voiceAlerts;
  /**
   * Holds the "lat,lon" key of the last spoken camera. It is static so it outlives any one
   * receiver instance.
   */
  private static String lastAlertKey;
  /**
   * Holds the time of the last spoken alert in epoch ms. It starts at 0, so the first alert passes
   * the 20 second gap.
   */
  private static long lastAlertTime;

  /**
   * Measures the straight-line distance from the tracker's last location to the camera. In metric
   * the metres are truncated, so 153.7 m gives "153m ". Otherwise the distance is converted to
   * miles and rounded half up to two places, so 1609 m gives 0.9998 and then "1.0mi ". Returns an
   * empty string when there is no last location or the distance is 0.
   */
  private String formatDistance(Location location) {
    if (locationSource.getLastLocation() != null) {
      float distance = locationSource.getLastLocation().distanceTo(location);
      String unit = "m";
      String text = ((int) distance) + "";
      boolean isMetric = SharedPrefs.getBoolean("pref_speed_units", true);
      if (!isMetric) {
        distance *= 0.000621371;
        unit = "mi";
        text = BigDecimal.valueOf(distance).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "";
      }
      if (distance > 0) {
        return AppUtils.wrapInColor(text + unit + " ", R.color.shortcut_button);
      }
    }
    return "";
  }

  @Override public void onReceive(Context context, Intent intent) {
    // Injects locationSource and voiceAlerts before anything below uses them.
    AndroidInjection.inject(this, context);

    DraradexGeofenceEvent event = DraradexGeofenceEvent.fromIntent(intent);
    if (event.isIngress()) {
      // The id has the form "type,lat,lon", as LocationUpdater.addGeofence builds it.
      String[] geofenceParts = event.getGeofenceId().split(",");
      String type = geofenceParts[0];
      double lat = Double.parseDouble(geofenceParts[1]);
      double lon = Double.parseDouble(geofenceParts[2]);
      Location cameraLocation = new Location("Camera");
      cameraLocation.setLatitude(lat);
      cameraLocation.setLongitude(lon);
      String roadString = null;

      // Only an id with exactly three parts drives the card and the alert. A longer id is parsed
      // but otherwise ignored.
      if (geofenceParts.length == 3) {
        Address address = MapUtils.reverseGeocode(lat, lon);
        if (address != null && address.getThoroughfare() != null) roadString = address.getThoroughfare();

        String text = "";
        String speechText = "";
        // The title never names the road; the spoken text adds the road when it is known. An
        // unknown type leaves both strings empty.
        switch (type) {
          case "GEOFENCE_TYPE_REDLIGHT_CAMERA":
            text = AppUtils.getFormattedString(R.string.traffic_cam_redlight_ahead);
            speechText = roadString == null ?
                AppUtils.getFormattedString(R.string.traffic_cam_redlight_ahead) :
                AppUtils.getFormattedString(R.string.traffic_cam_redlight_road, roadString);
            break;
          case "GEOFENCE_TYPE_SPEED_CAMERA":
            text = AppUtils.getFormattedString(R.string.traffic_cam_speed_ahead);
            speechText = roadString == null ?
                AppUtils.getFormattedString(R.string.traffic_cam_speed_ahead) :
                AppUtils.getFormattedString(R.string.traffic_cam_speed_road, roadString);
            break;
        }

        AppCard card = HomeItemFactory.findItem(AppCard.CardType.TRAFFICCAM);
        if (card == null) return;
        card.saveIcon(AppUtils.decodeScaledResource(R.drawable.default_traffic_light,
            AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size),
            AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size)));
        card.setTitle(text);
        card.setSubtitle(formatDistance(cameraLocation) + (roadString == null ? "" : roadString));
        card.setPackageName(String.valueOf(type));

        BaseActivity.refreshNotification(card);
        MapUtils.postMapUpdate(card, lat, lon);

        // Because && binds tighter than ||, each camera type is checked against its own
        // preference, and both preferences default to off.
        boolean alertsEnabled = ("GEOFENCE_TYPE_REDLIGHT_CAMERA".equals(type) &&
                SharedPrefs.getBoolean("pref_alert_traffic_redlight_cams", false)) ||
            "GEOFENCE_TYPE_SPEED_CAMERA".equals(type) &&
                SharedPrefs.getBoolean("pref_alert_traffic_speed_cams", false);

        int maxSpeed = SharedPrefs.getBoolean("pref_speed_units", true) ? 100 : 65;

        // Speaks only when all of these hold. For example, re-entering the same camera is skipped
        // because the key matches, and a different camera 10 s after the last alert is skipped
        // because 20000 ms have not passed.
        if (alertsEnabled && BaseActivity.lastCode < maxSpeed &&
            !TextUtils.equals(lastAlertKey, lat + "," + lon) &&
            (System.currentTimeMillis() - lastAlertTime) > (1000 * 20) && AutoMateApplication.isRunning()) {
          lastAlertTime = System.currentTimeMillis();
          lastAlertKey = lat + "," + lon;
          voiceAlerts.speakWithFocus(speechText);
        }
      }
    }
    else if (event.isEgress()) {
      // On exit the traffic-camera notification is cleared, whatever the camera type.
      BaseActivity.removeNotification(HomeItemFactory.getItem(AppCard.CardType.TRAFFICCAM, false));
    }
  }
}

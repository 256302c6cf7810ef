/*
 * Turns a traffic-camera proximity broadcast into an update of the home screen's traffic-camera
 * card and, at most once per camera, a spoken warning. onReceive reads the camera's coordinates
 * and alert type from the intent extras. If a traffic-camera home item exists, it posts the work
 * to a Handler, where the camera's street is looked up, the card's texts, image and extra data are
 * filled, and the home items are refreshed. The static warnedCams map, keyed by "lat,lon", is
 * shared across receiver instances and decides whether speech is still due.
 */
package com.allefen.automate.maps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Handler;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeUtils;
import com.allefen.automate.menus.HomeItem;
import com.allefen.automate.settings.Prefs;

import java.util.HashMap;

public class ProximityAlert extends BroadcastReceiver {
    public static final String LOGTAG = "ProximityAlert";

    /**
     * Extra keys the sender must set. Missing coordinates read as -1, and a missing type reads as
     * -1, which matches neither alert type.
     */
    public static final String PROXIMITY_ALERT_LAT = "PROXIMITY_ALERT_LAT";
    public static final String PROXIMITY_ALERT_LON = "PROXIMITY_ALERT_LON";
    public static final String PROXIMITY_ALERT_TYPE = "PROXIMITY_ALERT_TYPE";

    /**
     * Values for PROXIMITY_ALERT_TYPE. Any other value leaves both warning strings empty.
     */
    public static final int TYPE_REDLIGHT = 1;
    public static final int TYPE_SPEED = 2;

    /**
     * Only the keys are checked; the Boolean value is never read. The map lives as long as the
     * process, so a camera is spoken about at most once until the process restarts.
     */
    private static HashMap<String, Boolean> warnedCams = new HashMap<>();
    private Handler handler;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final double lat = intent.getDoubleExtra(PROXIMITY_ALERT_LAT, -1);
        final double lon = intent.getDoubleExtra(PROXIMITY_ALERT_LON, -1);

        final int alertType = intent.getIntExtra(PROXIMITY_ALERT_TYPE, -1);
        AppUtils.printIntentExtras(LOGTAG, intent);

        final HomeItem homeItem = getTrafficCamHomeItem();
        if (homeItem != null) {
            // Created lazily on the first broadcast and bound to the looper of the thread calling
            // onReceive.
            if (handler == null) {
                handler = new Handler();
            }

            // Geocoding and the card updates run later in the posted task, after onReceive has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String warningMessageVoice = "";
                    String warningMessageText = "";

                    Address trafficCamAddress = GoogleMapUtils.getAddressFromLocation(context, lat, lon);
                    String trafficCamAddressStr = null;
                    // Only the thoroughfare is used. Without one, the voice message falls back to
                    // the generic text and the card shows the raw coordinates.
                    if (trafficCamAddress != null && trafficCamAddress.getThoroughfare() != null) {
                        trafficCamAddressStr = trafficCamAddress.getThoroughfare();
                    }

                    switch (alertType) {
                        case TYPE_REDLIGHT:
                            warningMessageText = context.getString(R.string.traffic_cam_redlight_ahead);

                            if (trafficCamAddressStr == null) {
                                warningMessageVoice = context.getString(R.string.traffic_cam_redlight_ahead);
                            } else {
                                warningMessageVoice = context.getString(R.string.traffic_cam_redlight_road, trafficCamAddressStr);
                            }

                            break;
                        case TYPE_SPEED:
                            warningMessageText = context.getString(R.string.traffic_cam_speed_ahead);

                            if (trafficCamAddressStr == null) {
                                warningMessageVoice = context.getString(R.string.traffic_cam_speed_ahead);
                            } else {
                                warningMessageVoice = context.getString(R.string.traffic_cam_speed_road, trafficCamAddressStr);
                            }
                            break;
                    }

                    homeItem.background = AppUtils.drawableToBitmap(context, R.drawable.default_traffic_light);
                    homeItem.primaryText = warningMessageText;
                    // For example, with no street found for a camera at 51.5, -0.12, the secondary
                    // line reads "51.5, -0.12".
                    homeItem.secondaryText = trafficCamAddressStr != null ? trafficCamAddressStr : (lat + ", " + lon);
                    homeItem.extraData = String.valueOf(alertType);

                    GoogleMapUtils.loadMapHomeItemImage(context, homeItem, lat, lon);
                    // The receiver's context must be an Activity for this cast.
                    BaseActivity.updateHomeItems(false, (Activity) context);

                    // Only warn the user through text to speech if we have not already warned them
                    // about this traffic cam.
                    if (!warnedCams.containsKey(lat + "," + lon)) {
                        // Make sure text to speech is enabled and the user has turned on traffic alerts
                        if (BaseActivity.speaker != null) {
                            // Each alert type has its own preference, and both default to off.
                            if (alertType == TYPE_REDLIGHT && Prefs.getBoolean("pref_alert_traffic_redlight_cams", false)) {
                                BaseActivity.speaker.speakTrafficWarning(warningMessageVoice);
                            } else if (alertType == TYPE_SPEED && Prefs.getBoolean("pref_alert_traffic_speed_cams", false)) {
                                BaseActivity.speaker.speakTrafficWarning(warningMessageVoice);
                            }
                        }

                        // The camera is marked as warned even when no speaker exists or its
                        // preference is off. Turning speech on later will therefore not announce
                        // cameras already reported.
                        warnedCams.put(lat + "," + lon, true);
                    }
                }
            });
        }
    }

    private HomeItem getTrafficCamHomeItem() {
        return HomeUtils.getHomeItemOfType(HomeItem.HomeCardType.TRAFFICCAM);
    }
}

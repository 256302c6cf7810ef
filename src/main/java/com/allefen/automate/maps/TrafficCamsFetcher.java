/*
 * Reads two bundled CSV assets of camera positions. From each it keeps up to 50 cameras within 10
 * km of the last known location, registers geofences for them when the preference is on, and
 * stores the kept positions in SharedPrefs. onPreExecute reads the preference on the main thread.
 * doInBackground clears the existing geofences and then reads the red-light file before the speed
 * file. onPostExecute saves both results and broadcasts.
 */
package com.allefen.automate.maps;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.settings.SharedPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import timber.log.Timber;

public class TrafficCamsFetcher extends AsyncTask<Void, Integer, String[]> {
    private HashMap<String, String> csvFileByType;
    private LocationUpdater geofenceService;

    private boolean showCams;

    public TrafficCamsFetcher(LocationUpdater geofenceService) {
        this.geofenceService = geofenceService;

        csvFileByType = new HashMap<>();
        csvFileByType.put("GEOFENCE_TYPE_REDLIGHT_CAMERA", "traffic_cams_redlight.csv");
        csvFileByType.put("GEOFENCE_TYPE_SPEED_CAMERA", "traffic_cams_speed.csv");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Read once per run, so both camera types use the same setting.
        showCams = SharedPrefs.getBoolean("pref_show_traffic_cams", false);

        Timber.d("Start updating traffic cams.");
    }

    @Override
    protected String[] doInBackground(Void... params) {
        // Runs even when cameras are hidden, so turning the preference off and running again
        // removes the earlier geofences.
        geofenceService.removeGeofences();

        String redLights = readCamsFromCsv("GEOFENCE_TYPE_REDLIGHT_CAMERA");
        String speedCams = readCamsFromCsv("GEOFENCE_TYPE_SPEED_CAMERA");

        return new String[]{redLights, speedCams};
    }

    @Override
    protected void onPostExecute(String[] result) {
        saveCamResults(result);
    }

    private String readCamsFromCsv(String geofenceType) {
        StringBuilder strBuilder = new StringBuilder();
        InputStreamReader is = null;
        BufferedReader reader = null;
        String line;

        try {
            float maxDistance = 10000f;

            is = new InputStreamReader(AutoMateApplication.getAppContext().getAssets().open(csvFileByType.get(geofenceType)));
            reader = new BufferedReader(is);
            int maxItems = 50;
            int count = 0;

            while ((line = reader.readLine()) != null) {
                // Each line is longitude then latitude. A short or non-numeric line throws, which
                // ends the loop; cameras collected before it are kept.
                String[] latlon = line.split(",");
                float longitude = Float.parseFloat(latlon[0]);
                float latitude = Float.parseFloat(latlon[1]);

                // Calculate distance between camera and current location
                float dist[] = new float[3];
                // dist[0] holds the distance in metres.
                Location.distanceBetween(geofenceService.getLastKnownLocation().getLatitude(), geofenceService.getLastKnownLocation().getLongitude(), latitude, longitude, dist);

                // Keeps cameras within 10 km. Because count starts at 0 and the test is <, up to
                // 50 entries pass.
                if (!(dist[0] < maxDistance && count < maxItems)) {
                    continue;
                }

                // Add camera to a list of results
                strBuilder.append(latitude);
                strBuilder.append(",");
                strBuilder.append(longitude);
                strBuilder.append(";");
                count++;

                if (showCams) {
                    geofenceService.addGeofence(geofenceType, latitude, longitude, 400f);
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception in TrafficCamsFetcher.getLatLngFromCSV()");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Empty when nothing matched or the asset failed to open; never null.
        String result = strBuilder.toString();

        return result;
    }

    protected void saveCamResults(String[] latLngResults) {
        // Because readCamsFromCsv never returns null, both keys are always overwritten, possibly
        // with an empty string.
        if (latLngResults[0] != null) {
            SharedPrefs.putString("SAVED_TRAFFIC_CAMS_REDLIGHT", latLngResults[0]);
        }

        if (latLngResults[1] != null) {
            SharedPrefs.putString("SAVED_TRAFFIC_CAMS_SPEED", latLngResults[1]);
        }

        if (showCams) {
            AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.UPDATE_TRAFFIC_CAMS"));
        }

        Timber.d("Finished updating traffic cams");
    }
}

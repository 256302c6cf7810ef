package com.allefen.automate.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Static helpers shared by the map screens, the route controllers and the location services.
 */
public class MapUtils {
    private static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private static final String[] COMPASS_POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /**
     * The package of the navigation app chosen in settings. Google Maps until one is chosen.
     */
    public static String getNavAppPackage() {
        return SharedPrefs.getString("pref_nav_app", GOOGLE_MAPS_PACKAGE);
    }

    /**
     * pref_speed_units true, which is also the default, means metric.
     */
    public static boolean usesMetricSpeed() {
        return SharedPrefs.getBoolean("pref_speed_units", true);
    }

    /**
     * Opens the map screen, which runs the query in its search sheet.
     */
    public static void showSearchMap(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("BUNDLEKEY_SEARCH_MAP", query);
        BaseActivity.loadScreen(MapsFragment.class.getCanonicalName(), extras);
    }

    /**
     * True for a missing country code or one that is not an ISO 3166 code, for example the empty
     * string or "XX".
     */
    public static boolean isCountryUnlisted(String country) {
        if (TextUtils.isEmpty(country)) {
            return true;
        }
        return !Arrays.asList(Locale.getISOCountries()).contains(country.toUpperCase(Locale.US));
    }

    /**
     * First address for the point, from the platform Geocoder and, failing that, from
     * AddressLookup. Returns null when neither finds one.
     */
    public static Address reverseGeocode(double latitude, double longitude) {
        List<Address> results = null;

        try {
            if (Geocoder.isPresent()) {
                results = new Geocoder(AutoMateApplication.getAppContext(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            }
        } catch (Exception e) {
            Timber.e("Geocoder failed: %s", e.getMessage());
        }

        if (results == null || results.isEmpty()) {
            results = AddressLookup.geocodeLocation(latitude, longitude, 1);
        }

        return (results != null && !results.isEmpty()) ? results.get(0) : null;
    }

    /**
     * Fetches a static map picture of the point on a background thread, saves it as the card's
     * icon and then refreshes the card. The card keeps its old icon when the download fails.
     */
    public static void postMapUpdate(final AppCard card, final double latitude, final double longitude) {
        if (card == null) {
            return;
        }

        final Context context = AutoMateApplication.getAppContext();
        final int size = context.getResources().getDimensionPixelSize(R.dimen.homeitem_icon_size);
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = downloadBitmap(buildStaticMapUrl(latitude, longitude, size));

                if (bitmap != null) {
                    card.setBitmap(bitmap);
                    card.saveIcon(bitmap);
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.refreshNotification(card);
                    }
                });
            }
        }).start();
    }

    private static String buildStaticMapUrl(double latitude, double longitude, int size) {
        String center = latitude + "," + longitude;

        // The picture comes from the same provider as the in-app map.
        if (GOOGLE_MAPS_PACKAGE.equals(getNavAppPackage())) {
            return "https://maps.googleapis.com/maps/api/staticmap?center=" + center +
                    "&zoom=15&size=" + size + "x" + size + "&markers=" + center +
                    "&key=" + encode(ApiConstants.GOOGLE_API_KEY);
        }

        String lngLat = longitude + "," + latitude;
        return "https://api.mapbox.com/styles/v1/mapbox/streets-v11/static/pin-s(" + lngLat + ")/" +
                lngLat + ",15/" + size + "x" + size + "?access_token=" + encode(ApiConstants.MAPBOX_ACCESS_TOKEN);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream stream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (Exception e) {
            Timber.e("Static map download failed: %s", e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Decides whether candidate should replace currentBest. A fix more than two minutes newer
     * always wins and one more than two minutes older always loses. Otherwise accuracy decides,
     * and a newer fix of similar accuracy from the same provider wins.
     */
    public static boolean isBetterLocation(Location currentBest, Location candidate) {
        if (candidate == null) {
            return false;
        }

        if (currentBest == null) {
            return true;
        }

        long timeDelta = candidate.getTime() - currentBest.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        int accuracyDelta = (int) (candidate.getAccuracy() - currentBest.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = TextUtils.equals(candidate.getProvider(), currentBest.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /**
     * Eight-point compass name of a bearing in degrees, for example 100 gives "E". A bearing of 0
     * or less means none is known and gives "".
     */
    public static String getCompassDirection(float bearing) {
        if (bearing <= 0) {
            return "";
        }

        int index = Math.round((bearing % 360f) / 45f) % COMPASS_POINTS.length;
        return COMPASS_POINTS[index];
    }

    /**
     * Decodes an encoded polyline (precision 5, as sent by the Google and Mapbox directions APIs)
     * into latitude, longitude pairs. A null or empty string gives an empty list.
     */
    public static ArrayList<double[]> decodePolyline(String encoded) {
        ArrayList<double[]> points = new ArrayList<>();

        if (TextUtils.isEmpty(encoded)) {
            return points;
        }

        int index = 0;
        int length = encoded.length();
        int lat = 0;
        int lng = 0;

        // A truncated string stops the decoding; the points read so far are kept.
        try {
            while (index < length) {
                int[] delta = new int[2];

                for (int i = 0; i < 2; i++) {
                    int result = 0;
                    int shift = 0;
                    int b;

                    do {
                        b = encoded.charAt(index++) - 63;
                        result |= (b & 0x1f) << shift;
                        shift += 5;
                    } while (b >= 0x20);

                    delta[i] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
                }

                lat += delta[0];
                lng += delta[1];
                points.add(new double[]{lat / 1E5, lng / 1E5});
            }
        } catch (StringIndexOutOfBoundsException e) {
            Timber.e("Truncated polyline");
        }

        return points;
    }

    /**
     * Draws the icon, tinted white, in the middle of a filled circle in the map button colour.
     */
    public static Bitmap getMarkerIcon(int iconResource) {
        Context context = AutoMateApplication.getAppContext();
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(36 * density);
        int iconSize = Math.round(22 * density);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.maps_button));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        Drawable icon = ContextCompat.getDrawable(context, iconResource);
        if (icon != null) {
            icon = icon.mutate();
            icon.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);
            int offset = (size - iconSize) / 2;
            icon.setBounds(offset, offset, offset + iconSize, offset + iconSize);
            icon.draw(canvas);
        }

        return bitmap;
    }
}

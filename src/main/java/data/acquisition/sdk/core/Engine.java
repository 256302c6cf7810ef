package data.acquisition.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import data.acquisition.sdk.generic.Generic;
import data.acquisition.sdk.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Collects device info, location fixes and generic data, keeps only the fields that DataFilter
 * allows, and posts them as JSON to the endpoint. Fixes wait in the preferences until a send of
 * them succeeds.
 */
public class Engine {
    /**
     * System property with the URL that the engine posts to. Nothing is sent while it is unset.
     */
    public static final String ENDPOINT_PROPERTY = "data.acquisition.endpoint";

    private static Configuration configuration;
    private static Engine instance;

    private final Context context;
    private final Configuration config;
    private final PreferenceManager preferences;
    private final DataFilter filter;
    private final LocationListener locationListener = this::onLocation;
    private Generic genericData;

    public interface Callback {
        void onError(String errorMsg);

        void onSuccess(String response);
    }

    /**
     * Sets the configuration for the next getInstance; an engine made before is dropped.
     */
    public static synchronized void init(boolean isTest, String secretKey, String accessToken, String appId, boolean isPassiveBackground) {
        configuration = new Configuration.Builder()
                .setTest(isTest)
                .setSecretKey(secretKey)
                .setPublicKey(accessToken)
                .setSdkKey(appId)
                .setPassiveBackground(isPassiveBackground)
                .build();
        instance = null;
    }

    public static synchronized Engine getInstance(Context context) {
        if (configuration == null) {
            throw new IllegalStateException("Engine.init() has not run");
        }
        if (instance == null) {
            instance = new Engine(context.getApplicationContext(), configuration);
        }
        return instance;
    }

    private Engine(Context context, Configuration config) {
        this.context = context;
        this.config = config;
        preferences = new PreferenceManager(context);
        filter = new DataFilter(context);
        preferences.setAppToken(config.getSdkKey());
        preferences.setPrefAppAccess(config.getPublicKey());
        preferences.setPrefAppSecret(config.getSecretKeyt());
        preferences.setPrefIsTest(config.isTest());
    }

    /**
     * Listens for fixes on the main looper: from the passive provider in passive background mode,
     * else from GPS.
     */
    @SuppressLint("MissingPermission")
    public void trackLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = config.isPassiveBackground() ? LocationManager.PASSIVE_PROVIDER : LocationManager.GPS_PROVIDER;
        manager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
        preferences.setPrefIsLocationStarted(true);
    }

    public void setGenericData(Generic genericData) {
        this.genericData = genericData;
    }

    /**
     * Sends the generic data with the device info. The callback is answered on a worker thread.
     */
    public void track(final Callback callback) {
        JsonObject generic = new JsonObject();
        if (genericData != null) {
            Gson gson = new Gson();
            for (Map.Entry<String, Object> field : genericData.getFields().entrySet()) {
                if (!filter.isGenericFieldNeedToBeFiltered(field.getKey())) {
                    generic.add(field.getKey(), gson.toJsonTree(field.getValue()));
                }
            }
        }
        JsonObject body = newBody();
        body.add("generic", generic);
        send(body, new Callback() {
            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                preferences.setLastGenericTime(System.currentTimeMillis());
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Adds the fix to the waiting ones and sends them all; those sent are dropped once the
     * endpoint accepts them.
     */
    private void onLocation(Location location) {
        JsonObject fix = new JsonObject();
        fix.addProperty("latitude", location.getLatitude());
        fix.addProperty("longitude", location.getLongitude());
        fix.addProperty("accuracy", location.getAccuracy());
        fix.addProperty("altitude", location.getAltitude());
        fix.addProperty("speed", location.getSpeed());
        fix.addProperty("bearing", location.getBearing());
        fix.addProperty("time", location.getTime());
        fix.addProperty("provider", location.getProvider());
        for (String key : fix.keySet().toArray(new String[0])) {
            if (filter.isLocationFieldNeedToBeFiltered(key)) {
                fix.remove(key);
            }
        }
        final JsonArray waiting;
        synchronized (this) {
            waiting = storedFixes();
            waiting.add(fix);
            preferences.setPrefLocationData(waiting.toString());
            preferences.setPrefLastLocationTime(location.getTime());
        }
        JsonObject body = newBody();
        body.add("locations", waiting);
        send(body, new Callback() {
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSuccess(String response) {
                synchronized (Engine.this) {
                    JsonArray now = storedFixes();
                    JsonArray rest = new JsonArray();
                    for (int i = waiting.size(); i < now.size(); i++) {
                        rest.add(now.get(i));
                    }
                    preferences.setPrefLocationData(rest.size() == 0 ? "" : rest.toString());
                }
            }
        });
    }

    private JsonArray storedFixes() {
        String stored = preferences.getPrefLocationData();
        return stored.isEmpty() ? new JsonArray() : new JsonParser().parse(stored).getAsJsonArray();
    }

    private JsonObject newBody() {
        JsonObject device = new JsonObject();
        device.addProperty("manufacturer", Build.MANUFACTURER);
        device.addProperty("model", Build.MODEL);
        device.addProperty("os_version", Build.VERSION.RELEASE);
        device.addProperty("sdk_int", Build.VERSION.SDK_INT);
        for (String key : device.keySet().toArray(new String[0])) {
            if (filter.isDeviceInfoFieldNeedToBeFiltered(key)) {
                device.remove(key);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("is_test", config.isTest());
        body.add("device_info", device);
        return body;
    }

    private void send(final JsonElement body, final Callback callback) {
        final String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null) {
            callback.onError("No endpoint set (" + ENDPOINT_PROPERTY + ")");
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("X-App-Id", config.getSdkKey());
                connection.setRequestProperty("X-Access-Token", config.getPublicKey());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                int code = connection.getResponseCode();
                InputStream in = (code < 400) ? connection.getInputStream() : connection.getErrorStream();
                String response = (in == null) ? "" : Util.readText(in);
                connection.disconnect();
                if (code / 100 == 2) {
                    callback.onSuccess(response);
                } else {
                    callback.onError("HTTP " + code + ": " + response);
                }
            } catch (IOException ex) {
                callback.onError(ex.toString());
            }
        }, "data-acquisition-send").start();
    }
}

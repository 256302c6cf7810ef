/*
 * Process-wide holder of the SDK configuration. The singleton builds a ConfigImpl on first use and
 * immediately loads the best available config text, trying the downloaded file first and then the
 * two bundled copies. It then serves typed views of that config: endpoint lists per test type;
 * video and UDP test configs chosen by label, by weight or uniformly; a random gate for UDP after
 * speed tests; and the server selection method. Scalar settings are read straight from the public
 * config object. loadDownloadedConfig can be called again after a new download to refresh the same
 * object in place.
 */
package com.raltatia.datacollection.configurations;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.speedtest.GenericTest;
import com.raltatia.datacollection.measurements.udptest.EmptyUdpTestConfig;
import com.raltatia.datacollection.measurements.udptest.UdpConfig;
import com.raltatia.datacollection.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    @NonNull
    public final ConfigImpl config;
    @Nullable
    private ServerSelectionMethod serverSelectionMethod = null;
    @NonNull
    private final NetworkConfig networkConfig;
    /**
     * Maps the six video-test measurement classes to the "routine" label their test config must
     * carry. Classes missing from this public, mutable map get a weighted random config instead.
     */
    public static Map<MeasurementManager.MeasurementClass, String> playerLabels = new HashMap<>();

    static {
        playerLabels.put(MeasurementManager.MeasurementClass.CORE_X_NETFLIX_MEDIA_PLAYER_VIDEOTEST, "MediaPlayer-netflix");
        playerLabels.put(MeasurementManager.MeasurementClass.CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST, "MediaPlayer-facebook");
        playerLabels.put(MeasurementManager.MeasurementClass.CORE_X_RALTATIA_MEDIA_PLAYER_VIDEOTEST, "MediaPlayer-raltatia");
        playerLabels.put(MeasurementManager.MeasurementClass.CORE_X_YOUTUBE_MEDIA_PLAYER_VIDEOTEST, "MediaPlayer-youtube");
        playerLabels.put(MeasurementManager.MeasurementClass.CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST, "ExoPlayer-youtube");
        playerLabels.put(MeasurementManager.MeasurementClass.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST, "ExoPlayer-raltatia");
    }

    private static final class InstanceHolder {
        // Thread-safe singleton holder
        private static final ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private ConfigManager() {
        networkConfig = new NetworkConfigImpl();
        // config must exist before loadDownloadedConfig runs, because that call fills it.
        config = new ConfigImpl();

        // Load the last downloaded config, if any
        loadDownloadedConfig();
    }

    @NonNull
    private static List<Endpoint> parseEndpoints(@Nullable JSONArray endpoints) {
        List<Endpoint> endpointList = new ArrayList<>();

        if (endpoints != null) {
            try {
                for (int i = 0; i < endpoints.length(); i++) {
                    endpointList.add(new Endpoint(endpoints.getJSONObject(i)));
                }
            } catch (JSONException ignored) {
            } catch (NullPointerException ignoredToo) {
            }
        }

        return endpointList;
    }

    @VisibleForTesting
    public static int nextRandomPercent() {
        // Uniform over 0 to 99 inclusive.
        return new Random().nextInt(100);
    }

    @NonNull
    @VisibleForTesting
    private List<VideoTestConfig> getVideoTestConfigs() {
        List<VideoTestConfig> videoTestConfigs = new ArrayList<>();

        try {
            // Any JSONException ends the list with the entries read so far, which may be none.
            JSONArray jsonArray = config.videoConfig.getJsonArray("tests");
            for (int i = 0; i < jsonArray.length(); i++) {
                videoTestConfigs.add(new VideoTestConfig(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }

        return videoTestConfigs;
    }

    @NonNull
    @VisibleForTesting
    private List<UdpConfig> getUdpTestConfigs() {
        List<UdpConfig> configs = new ArrayList<>();

        try {
            // Same pattern for the udp section's "tests" array.
            JSONArray jsonArray = config.udpConfig.getJsonArray("tests");
            for (int i = 0; i < jsonArray.length(); i++) {
                configs.add(new UdpConfig(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }

        return configs;
    }

    /**
     * Labelled classes get the first config whose routine equals the label, or an empty config
     * when none matches. Unlabelled classes use the weighted random pick.
     */
    public final VideoTestConfig getVideoTestConfigFor(MeasurementManager.MeasurementClass measurementClass) {
        String label = playerLabels.get(measurementClass);
        if (TextUtils.isEmpty(label)) {
            return pickRandomVideoTestConfig();
        }

        for (VideoTestConfig config : getVideoTestConfigs()) {
            if (config.routine.equals(label)) {
                return config;
            }
        }
        return new EmptyVideoTestConfig();
    }

    @NonNull
    public final List<Endpoint> getEndpoints(GenericTest.TestType testType) {
        // Test types other than the three listed keep this empty array and so yield an empty list;
        // a null array from the test section does too.
        JSONArray endpoints = new JSONArray();

        switch (testType) {
            case UPLOAD:
                endpoints = config.testConfig.getJsonArray("upload_servers");
                break;
            case DOWNLOAD:
                endpoints = config.testConfig.getJsonArray("download_servers");
                break;
            case LATENCY:
                endpoints = config.testConfig.getJsonArray("latency_servers");
                break;
        }

        return parseEndpoints(endpoints);
    }

    // Loads the last downloaded config file, if present; else the default config that ships with
    // the SDK (its raw resource, or the copy on the class path)
    public final void loadDownloadedConfig() {
        String data = ConfigDownloadedFileReader.readDownloadedConfig();
        if (data == null) {
            data = new ConfigFileReaderAar().readConfig();
        }
        if (data == null) {
            data = new ConfigFileReaderJar().readConfig();
        }
        // Null or empty data leaves the current config untouched, so a failed reload keeps the
        // previous settings.
        if (data != null && !data.isEmpty()) {
            // Order matters here: parseContent sets the root that each load reads, and the
            // speedtest load also rebuilds testConfig.
            config.parseContent(data);
            config.loadBackgroundConfig();
            config.loadSpeedtestConfig();
            config.loadVideoConfig();
            try {
                // The udp section is cut from root.config the same way the load methods cut
                // theirs, falling back to empty.
                JSONConfig configRoot = config.rootConfig;
                JSONObject configObject = configRoot.getJsonObject("config");
                JSONObject udpObject = configObject.getJSONObject("udp");
                config.udpConfig = new JSONConfig(udpObject);
            } catch (Exception e) {
                config.udpConfig = new JSONConfig(new JSONObject());
            }
        }
    }

    @VisibleForTesting
    public final boolean shouldUseUdpPostSpeed() {
        // Example: a probability of 30 passes for percents 0 to 29, so about 30% of calls. The
        // default of 0 never passes, and 100 or more always passes.
        return nextRandomPercent() < config.backgroundConfig.optInt("udp_probability_post_speed", 0);
    }

    public final VideoTestConfig pickRandomVideoTestConfig() {
        List<VideoTestConfig> videoTestConfigs = getVideoTestConfigs();

        if (videoTestConfigs.isEmpty()) {
            return new EmptyVideoTestConfig();
        }

        // Each config's probability becomes its weight for Utils.pickWeightedIndex. An index
        // outside the list yields an empty config instead of an exception.
        int[] weights = new int[videoTestConfigs.size()];
        for (int i = 0; i < videoTestConfigs.size(); i++) {
            weights[i] = videoTestConfigs.get(i).probability;
        }
        int selectedIndex = Utils.pickWeightedIndex(weights);

        VideoTestConfig videoTestConfig;
        try {
            videoTestConfig = videoTestConfigs.get(selectedIndex);
        } catch (IndexOutOfBoundsException ibe) {
            videoTestConfig = new EmptyVideoTestConfig();
        }

        return videoTestConfig;
    }

    public final UdpConfig pickRandomUdpTestConfig() {
        List<UdpConfig> configs = getUdpTestConfigs();

        if (configs.isEmpty()) {
            return new EmptyUdpTestConfig();
        }

        int size = configs.size();
        // Each config is equally likely; with three configs, each is picked one time in three.
        return configs.get(new Random().nextInt(size));
    }

    public final ServerSelectionMethod getServerSelectionMethod() {
        // Returned when already set; otherwise the method is parsed on every call.
        if (serverSelectionMethod != null) {
            return serverSelectionMethod;
        }

        ServerSelectionMethod method = ServerSelectionMethod.UNKNOWN;
        try {
            // Upper-casing makes the match case-insensitive, so "max_latency_threshold" gives
            // MAX_LATENCY_THRESHOLD. Unknown names give UNKNOWN, but only IllegalArgumentException
            // is caught, so other failures while reading the key propagate.
            method = ServerSelectionMethod.valueOf(config.testConfig.getString("server_selection_method").toUpperCase());
        } catch (IllegalArgumentException ignored) {
        }

        return method;
    }

    public enum ServerSelectionMethod {
        /**
         * UNKNOWN is also the fallback when the configured name matches no constant.
         */
        MAX_LATENCY_THRESHOLD, UNKNOWN
    }
}

/*
 * Holds the parsed remote configuration as JSONConfig sections. parseContent stores the document's
 * "content" object as the root. The load methods then cut "background", "speedtest" (with its
 * nested "test_config") and "video" out of root.config, while ConfigManager assigns the udp
 * section. Each section starts as an empty object and is reset to empty when its parsing fails, so
 * getters fall back to their hard-coded defaults. parseContent must run before the load methods,
 * and testConfig is refreshed only through loadSpeedtestConfig. Durations are int milliseconds,
 * mostly built with TimeUnit.
 */
package com.raltatia.datacollection.configurations;

import com.raltatia.datacollection.utils.NetworkTypeUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConfigImpl implements Config {
    /**
     * Package-visible so ConfigManager can read the root directly when cutting the udp section.
     */
    JSONConfig rootConfig;
    private JSONConfig speedtestConfig;
    /**
     * Public, like backgroundConfig, so ConfigManager reads its arrays and keys directly.
     */
    public JSONConfig testConfig;
    public JSONConfig backgroundConfig;
    JSONConfig videoConfig;
    JSONConfig udpConfig;

    ConfigImpl() {
        initConfigs();
    }

    private synchronized void loadTestConfig() {
        try {
            // Reads the nested "test_config" from the current speedtest section; any failure
            // leaves an empty test section.
            JSONObject testConfigData = speedtestConfig.getJsonObject("test_config");
            testConfig = new JSONConfig(testConfigData);
        } catch (Exception e) {
            testConfig = new JSONConfig(new JSONObject());
        }
    }

    private synchronized void initConfigs() {
            // Starting with empty sections lets every getter return its default before any config
            // is loaded.
            rootConfig = new JSONConfig(new JSONObject()); // Empty config instead of null

            speedtestConfig = new JSONConfig(new JSONObject());
            testConfig = new JSONConfig(new JSONObject());
            backgroundConfig = new JSONConfig(new JSONObject());
            videoConfig = new JSONConfig(new JSONObject());
            udpConfig = new JSONConfig(new JSONObject());
        }

    @Override public final int getUdpWifiDelay() {
        // 20 minutes is 1,200,000 ms, which fits an int without loss.
        return backgroundConfig.optInt("udp_wifi_delay", (int) TimeUnit.MINUTES.toMillis(20));
    }

    @Override public final int getUdpWifiPeriod() {
        // 12 hours is 43,200,000 ms.
        return backgroundConfig.optInt("udp_wifi_period", (int) TimeUnit.HOURS.toMillis(12));
    }

    @Override public final boolean isCoreEnabled() {
        return backgroundConfig.optBoolean("core_enabled", false);
    }

    @Override public final boolean isCoreSessionEnabled() {
        return backgroundConfig.optBoolean("core_session_enabled", false);
    }

    @Override public final boolean isSpeedCellEnabled() {
        return backgroundConfig.optBoolean("speed_cell_enabled", false);
    }

    @Override public final boolean isSpeedWifiEnabled() {
        return backgroundConfig.optBoolean("speed_wifi_enabled", false);
    }

    @Override public final boolean isUdpCellEnabled() {
        return backgroundConfig.optBoolean("udp_cell_enabled", false);
    }

    @Override public final boolean isUdpWifiEnabled() {
        return backgroundConfig.optBoolean("udp_wifi_enabled", false);
    }

    @Override public final int getTestLength() {
        // 10 seconds is 10,000 ms; min and max buffer default to 15,000 and 30,000 ms.
        return videoConfig.optInt("test_length", (int) TimeUnit.SECONDS.toMillis(10));
    }

    @Override public final int getMinBufferMs() {
        return videoConfig.optInt("min_buffer_ms", (int) TimeUnit.SECONDS.toMillis(15));
    }

    @Override public final int getMaxBufferMs() {
        return videoConfig.optInt("max_buffer_ms", (int) TimeUnit.SECONDS.toMillis(30));
    }

    @Override public final int getBufferForPlaybackMs() {
        return videoConfig.optInt("buffer_for_playback_ms", 2500);
    }

    @Override public final int getBufferForPlaybackAfterRebufferMs() {
        return videoConfig.optInt("buffer_for_playback_after_rebuffer_ms", 5000);
    }

    @Override public final int getNumPings() {
        return speedtestConfig.optInt("num_pings", 5);
    }

    @Override public final int getPingWaitTime() {
        return speedtestConfig.optInt("ping_wait_time", 50);
    }

    @Override public final int getPingMaxDuration() {
        return speedtestConfig.optInt("ping_max_duration", 10000);
    }

    @Override public final boolean isJobSchedulerEnabled() {
        // Unlike most flags here, this one defaults to true when the key is missing.
        return backgroundConfig.optBoolean("job_scheduler_enabled", true);
    }

    @Override public final long getLocationExpirationDurationMs() {
        return backgroundConfig.optLong("location_expiration_duration_ms", 10000);
    }

    @Override public final int getLocationNumUpdates() {
        return backgroundConfig.optInt("location_num_updates", 2);
    }

    @Override public final long getLocationUpdateIntervalMs() {
        return backgroundConfig.optLong("location_update_interval_ms", 2000);
    }

    @Override public final long getLocationUpdateFastestIntervalMs() {
        return backgroundConfig.optLong("location_update_fastest_interval_ms", 300);
    }

    @Override public final boolean isInCallEnabled() {
        return backgroundConfig.optBoolean("in_call_enabled", false);
    }

    @Override public final boolean isFusedLocationEnabled() {
        return backgroundConfig.optBoolean("is_fused_location_enabled", false);
    }

    @Override public final boolean isRunCoreOnLowBattery() {
        // Also defaults to true, so core runs on low battery unless the config turns it off.
        return backgroundConfig.optBoolean("run_core_on_low_battery", true);
    }

    /**
     * Replaces the speedtest section with root.config.speedtest and then rebuilds testConfig from
     * it. If the speedtest lookup fails, speedtest becomes empty but testConfig keeps its previous
     * value, because loadTestConfig is never reached.
     */
    final synchronized void loadSpeedtestConfig() {
        try {
            JSONObject configObject = rootConfig.getJsonObject("config");
            // getJSONObject throws when the key is missing, and the catch turns that into an empty
            // section.
            JSONObject speedtestObject = configObject.getJSONObject("speedtest");
            speedtestConfig = new JSONConfig(speedtestObject);
            loadTestConfig();
        } catch (Exception e) {
            speedtestConfig = new JSONConfig(new JSONObject());
        }
    }

    final synchronized void loadBackgroundConfig() {
        try {
            JSONObject configObject = rootConfig.getJsonObject("config");
            JSONObject backgroundObject = configObject.getJSONObject("background");
            backgroundConfig = new JSONConfig(backgroundObject);
        } catch (Exception e) {
            backgroundConfig = new JSONConfig(new JSONObject());
        }
    }

    @Override public final int getMetaId() {
        // Returns -999 when the root lacks "metaId"; getConfigId uses the same sentinel.
        return rootConfig.optInt("metaId", -999);
    }

    /**
     * Maps the network type to a latency generation and reads that generation's key from the test
     * section. For example, a type mapping to THREE_G_P reads
     * "server_selection_latency_threshold_3gp", or 80 if that key is absent. Generations not
     * listed skip the config and return 90.
     */
    @Override
    public final int getServerSelectionLatencyThreshold(int networkType) {

        NetworkTypeUtils.LatencyGeneration latencyGeneration = NetworkTypeUtils.getLatencyGeneration(networkType);

        switch (latencyGeneration) {
            case UNKNOWN:
                return testConfig.optInt("server_selection_latency_threshold", 90);
            case TWO_G:
                return testConfig.optInt("server_selection_latency_threshold_2g", 415);
            case TWO_G_P:
                return testConfig.optInt("server_selection_latency_threshold_2gp", 415);
            case THREE_G:
                return testConfig.optInt("server_selection_latency_threshold_3g", 95);
            case THREE_G_P:
                return testConfig.optInt("server_selection_latency_threshold_3gp", 80);
            case FOUR_G:
                return testConfig.optInt("server_selection_latency_threshold_4g", 50);
            default:
        }

        return 90;
    }

    final synchronized void parseContent(String data) {
        try {
            // Expects a top-level "content" object. Invalid JSON or a missing key empties the
            // root, after which each load call empties the section it rebuilds.
            JSONObject mainObject = new JSONObject(data);
            JSONObject contentObject = mainObject.getJSONObject("content");
            rootConfig = new JSONConfig(contentObject);
        } catch (Exception e) {
            rootConfig = new JSONConfig(new JSONObject());
        }
    }


    /**
     * Same pattern as the background load: root.config.video, or an empty section on any failure.
     */
    final synchronized void loadVideoConfig() {
        try {
            JSONObject configObject = rootConfig.getJsonObject("config");
            JSONObject videoObject = configObject.getJSONObject("video");
            videoConfig = new JSONConfig(videoObject);
        } catch (Exception e) {
            videoConfig = new JSONConfig(new JSONObject());
        }
    }

    @Override public final int getConfigId() {
        return rootConfig.optInt("config_id", -999);
    }

    @Override public final String getCohortId() {
        // Returns an empty string when the key is absent, as getConfigHash does.
        return rootConfig.getStringOr("cohort_id", "");
    }

    @Override public final String getConfigHash() {
        return rootConfig.getStringOr("config_hash", "");
    }

    @Override public final int getPingTimeout() {
        return speedtestConfig.optInt("ping_timeout", 3000);
    }

    /**
     * The server that tells a device its public address (PublicIpMeasurement); null for none.
     */
    public final String getPublicIpUrl() {
        return testConfig.getStringOr("public_ip_url", null);
    }

    @Override public final int getDownloadThreads() {
        // Four download threads and two upload threads by default. Background runs default to
        // 5,000 ms and foreground runs to 10,000 ms.
        return speedtestConfig.optInt("download_threads", 4);
    }

    @Override public final int getUploadThreads() {
        return speedtestConfig.optInt("upload_threads", 2);
    }

    @Override public final int getDownloadDurationBg() {
        return speedtestConfig.optInt("download_duration_bg", 5000);
    }

    @Override public final int getDownloadDurationFg() {
        return speedtestConfig.optInt("download_duration_fg", 10000);
    }

    @Override public final int getUploadDurationBg() {
        return speedtestConfig.optInt("upload_duration_bg", 5000);
    }

    @Override public final int getUploadDurationFg() {
        return speedtestConfig.optInt("upload_duration_fg", 10000);
    }

    @Override public final int getDownloadTimeout() {
        return speedtestConfig.optInt("download_timeout", 5000);
    }

    @Override public final int getUploadTimeout() {
        return speedtestConfig.optInt("upload_timeout", 5000);
    }

    @Override public final int getTargetDtDeltaInterval() {
        return backgroundConfig.optInt("target_dt_delta_interval", 400);
    }

    @Override public final int getMinimumWifiscanIntervalMs() {
        // Defaults to 20 minutes, which is 1,200,000 ms.
        return backgroundConfig.optInt("minimum_wifiscan_interval_ms", (int) TimeUnit.MINUTES.toMillis(20));
    }

    @Override public final boolean isWifiscanEnabled() {
        return backgroundConfig.optBoolean("wifiscan_enabled", false);
    }

    @Override public final boolean isSpeedOneshotEnabled() {
        return backgroundConfig.optBoolean("speed_oneshot_enabled", false);
    }

    @Override public final int getSpeedOneshotDelayMs() {
        return backgroundConfig.optInt("speed_oneshot_delay_ms", 20000);
    }

    @Override public final int getCoreDelayStandard() {
        return backgroundConfig.optInt("core_delay_standard", 1000);
    }

    @Override public final int getCorePeriodStandard() {
        // 15 seconds is 15,000 ms.
        return backgroundConfig.optInt("core_period_standard", (int) TimeUnit.SECONDS.toMillis(15));
    }

    @Override public final int getSpeedCellDelay() {
        // 1 day is 86,400,000 ms.
        return backgroundConfig.optInt("speed_cell_delay", (int) TimeUnit.DAYS.toMillis(1));
    }

    @Override public final int getSpeedCellPeriod() {
        // 5 days is 432,000,000 ms, well under the int maximum of 2,147,483,647. The int cast
        // holds defaults only up to about 24.8 days.
        return backgroundConfig.optInt("speed_cell_period", (int) TimeUnit.DAYS.toMillis(5));
    }

    @Override public final int getSpeedWifiDelay() {
        return backgroundConfig.optInt("speed_wifi_delay", (int) TimeUnit.DAYS.toMillis(5));
    }

    @Override public final int getSpeedWifiPeriod() {
        return backgroundConfig.optInt("speed_wifi_period", (int) TimeUnit.DAYS.toMillis(5));
    }

    @Override public final int getUdpCellDelay() {
        // 10 minutes is 600,000 ms.
        return backgroundConfig.optInt("udp_cell_delay", (int) TimeUnit.MINUTES.toMillis(10));
    }

    @Override public final int getUdpCellPeriod() {
        // 3 hours is 10,800,000 ms.
        return backgroundConfig.optInt("udp_cell_period", (int) TimeUnit.HOURS.toMillis(3));
    }
}

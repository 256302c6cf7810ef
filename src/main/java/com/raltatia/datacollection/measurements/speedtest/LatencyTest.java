package com.raltatia.datacollection.measurements.speedtest;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.Endpoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Times small HTTP requests to each latency endpoint, a number of repetitions each. A failed
 * request is recorded as -1; the phase fails when no request succeeded.
 */
public class LatencyTest extends GenericTest {
    /** The result holds at most this many latency endpoints. */
    private static final int MAX_ENDPOINTS = 5;
    private final int repetitions;
    private final int endpointCount;

    public LatencyTest(int repetitions, int endpointCount, @NonNull ConfigManager configManager) {
        super(0, 0, configManager);
        this.repetitions = repetitions;
        this.endpointCount = Math.min(endpointCount, MAX_ENDPOINTS);
        endpoints = getEndpoints(TestType.LATENCY);
    }

    @Override
    protected final void startUploadThreads(final SpeedMeasurementResult currentMeasurementResult) {
        recordStart(TestType.LATENCY, currentMeasurementResult);
        notifyListeners();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                measureAll(currentMeasurementResult);
            }
        });
        thread.setName("LATENCY-THREAD");
        startThreadTraffic(thread);
        thread.start();
    }

    private void measureAll(SpeedMeasurementResult result) {
        List<SpeedMeasurementResult.LatencyTestResult> latencies = new ArrayList<>();
        boolean anySuccess = false;
        int timeout = configManager.config.getPingTimeout();
        int wait = configManager.config.getPingWaitTime();

        for (int i = 0; i < endpointCount && i < endpoints.size() && !stopped; i++) {
            Endpoint endpoint = endpoints.get(i);
            SpeedMeasurementResult.LatencyTestResult latency = new SpeedMeasurementResult.LatencyTestResult(endpoint);
            try {
                InetAddress address = InetAddress.getByName(new URL(endpoint.endpoint).getHost());
                latency.ip = address.getHostAddress();
                latency.host = address.getCanonicalHostName();
            } catch (IOException | SecurityException ignored) {
            }
            for (int r = 0; r < repetitions && !stopped; r++) {
                float sample = timeRequest(endpoint.endpoint, timeout);
                anySuccess |= sample > 0;
                latency.samples.add(sample);
                SystemClock.sleep(wait);
            }
            latencies.add(latency);
        }
        result.latencyResults = latencies;

        if (anySuccess) {
            finish();
        } else {
            abort();
        }
    }

    /**
     * Milliseconds from sending a request to the end of its reply, or -1 when it fails.
     */
    private static float timeRequest(String url, int timeoutMillis) {
        HttpURLConnection connection = null;
        long start = SystemClock.elapsedRealtime();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setUseCaches(false);
            if (connection.getResponseCode() / 100 != 2) {
                return -1;
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
                // The reply is drained so its whole round trip is timed.
            }
            in.close();
            return Math.max(1, SystemClock.elapsedRealtime() - start);
        } catch (IOException | ClassCastException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

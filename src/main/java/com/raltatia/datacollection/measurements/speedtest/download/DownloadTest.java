package com.raltatia.datacollection.measurements.speedtest.download;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.Endpoint;
import com.raltatia.datacollection.measurements.speedtest.GenericTest;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.utils.IpHostDetector;
import com.raltatia.datacollection.utils.TrafficStats;
import com.raltatia.datacollection.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * Download speed test: threadCount threads fetch the chosen download server's file, again and
 * again, for the test length. Received bytes are counted from
 * the OS counters where they exist, else from the streams.
 */
public class DownloadTest extends GenericTest {

    public DownloadTest(long testLengthMillis, int timeoutMillis, @NonNull ConfigManager configManager) {
        super(testLengthMillis, timeoutMillis, configManager);
        endpoints = getEndpoints(TestType.DOWNLOAD);
    }

    @Override
    protected final void startUploadThreads(final SpeedMeasurementResult currentMeasurementResult) {
        recordStart(TestType.DOWNLOAD, currentMeasurementResult);
        final Endpoint endpoint = selectEndpoint(endpoints, currentMeasurementResult.latencyResults);
        if (endpoint == null || endpoint.endpoint == null) {
            abort();
            return;
        }
        currentMeasurementResult.dlCdnName = endpoint.name;
        final boolean osTraffic = usesOsTraffic();
        barrier = new CyclicBarrier(threadCount + (osTraffic ? 1 : 0));

        for (int i = 0; i < threadCount; i++) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(endpoint.endpoint);
                }
            });
            thread.setName("DOWNLOAD-THREAD-" + i);
            startThreadTraffic(thread);
            thread.start();
        }
        if (osTraffic) {
            Thread monitorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        barrier.await();
                        monitorTraffic();
                    } catch (InterruptedException | BrokenBarrierException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
            monitorThread.setName("DOWNLOAD-DATATRAFFIC-THREAD");
            startThreadTraffic(monitorThread);
            monitorThread.start();
        }
        startMonitor();

        IpHostDetector.detectHost(endpoint.endpoint, new IpHostDetector.IpHostDetectorListener() {
            @Override
            public void onResult(String ip, String host) {
                measurementResult.dlIp = ip;
                measurementResult.dlHost = host;
            }

            @Override
            public void onError() {
            }
        });
    }

    private void download(String url) {
        try {
            barrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
            return;
        }
        byte[] buffer = new byte[64 * 1024];
        prepare();
        while (!Thread.currentThread().isInterrupted() && !stopped) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setUseCaches(false);
                InputStream in = connection.getInputStream();
                int read;
                while (!stopped && (read = in.read(buffer)) != -1) {
                    addReceivedBytes(read);
                    if (isStopRequested(TestType.DOWNLOAD)) {
                        finish();
                    }
                }
                in.close();
            } catch (IOException | ClassCastException e) {
                // A server that cannot be read moves no data, and the monitor fails the phase.
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private void addReceivedBytes(long bytes) {
        final long now = SystemClock.elapsedRealtime();
        long total;
        synchronized (this) {
            bufferedBytes += bytes;
            total = bufferedBytes;
        }
        if (!resultStarted.getAndSet(true)) {
            measurementResult.dlTts = now - startTime;
            bufferStartTime = now;
            updateProgress();
            notifyListeners();
            return;
        }
        // Samples are written at most once per 30 ms across all threads, in stream mode only.
        if (!usesOsTraffic() && now - lastUpdate > 30) {
            lastUpdate = now;
            measurementResult.setDownloadTime(now - bufferStartTime);
            measurementResult.addDownloadSize(total);
        }
    }

    /**
     * Samples the OS receive counters every 30 ms and records the bytes received since the phase
     * began.
     */
    private void monitorTraffic() {
        final TrafficStats start = trafficMonitor.getStats();
        long monitorStart = SystemClock.elapsedRealtime();
        while (!Thread.currentThread().isInterrupted() && !stopped) {
            SystemClock.sleep(30);
            final long now = SystemClock.elapsedRealtime();
            TrafficStats diff = Utils.diffTrafficStats(start, trafficMonitor.getStats());
            synchronized (this) {
                trafficBytes = diff.downloadBytes;
            }
            if (trafficBytes > 0 && !trafficStarted.getAndSet(true)) {
                monitorStart = now;
                continue;
            }
            if (trafficStarted.get()) {
                measurementResult.setDownloadTime(now - monitorStart);
                measurementResult.addDownloadSize(trafficBytes);
                checkDone();
            }
        }
    }
}

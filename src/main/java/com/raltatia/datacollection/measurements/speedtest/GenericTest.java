package com.raltatia.datacollection.measurements.speedtest;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.Endpoint;
import com.raltatia.datacollection.utils.TrafficStats;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One phase of a speed test (latency, download or upload). A phase runs its worker threads for
 * its test length, then tells its listener that it ended; a phase that moved no data within its
 * timeout fails instead.
 */
public abstract class GenericTest {

    protected static final Random random = new Random();

    public TestListener listener;
    protected final Context context = RaltaTiaNdcSdk.appContext;
    protected final ConfigManager configManager;
    /** Milliseconds that the phase moves data for. */
    private final long testLengthMillis;
    /** Milliseconds that the phase may take to begin moving data, and that it may overrun. */
    private final int timeoutMillis;
    protected List<Endpoint> endpoints;
    public SpeedMeasurementResult measurementResult;
    protected int threadCount = 1;
    public CyclicBarrier barrier;
    protected final TrafficMonitor trafficMonitor = new TrafficMonitor();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private TestType testType;
    @Nullable
    private volatile Boolean osTraffic;

    protected volatile boolean stopped = false;
    protected volatile long startTime;
    protected volatile long lastUpdate;
    protected volatile long bufferStartTime;
    protected volatile long uploadStartTime;
    /** Bytes written to or read from the streams. */
    protected long bufferedBytes;
    /** Bytes the OS counted for this app since the phase began. */
    protected long trafficBytes;
    protected final AtomicBoolean resultStarted = new AtomicBoolean(false);
    protected final AtomicBoolean trafficStarted = new AtomicBoolean(false);

    protected GenericTest(long testLengthMillis, int timeoutMillis, @NonNull ConfigManager configManager) {
        this.testLengthMillis = testLengthMillis;
        this.timeoutMillis = timeoutMillis;
        this.configManager = configManager;
    }

    public enum TestType {
        LATENCY,
        DOWNLOAD,
        UPLOAD
    }

    public interface TestListener {
        void onTestStarted(SpeedMeasurementResult results);

        void onTestEnded(SpeedMeasurementResult results);

        void onTestFailed(SpeedMeasurementResult results);

        void onTestStateChanged(SpeedMeasurementResult results);
    }

    /**
     * Reads this app's OS byte counters.
     */
    public static final class TrafficMonitor {
        public TrafficStats getStats() {
            int uid = Process.myUid();
            return new TrafficStats(android.net.TrafficStats.getUidRxBytes(uid),
                    android.net.TrafficStats.getUidTxBytes(uid));
        }
    }

    @NonNull
    protected final List<Endpoint> getEndpoints(TestType type) {
        return configManager.getEndpoints(type);
    }

    /**
     * The candidate named like the latency endpoint with the lowest mean of its successful
     * samples; else the first candidate; null when there is none.
     */
    @Nullable
    public static Endpoint selectEndpoint(@NonNull List<Endpoint> candidates,
                                          @Nullable List<SpeedMeasurementResult.LatencyTestResult> latencies) {
        if (candidates.isEmpty()) {
            return null;
        }
        String fastest = null;
        float best = Float.MAX_VALUE;
        if (latencies != null) {
            for (SpeedMeasurementResult.LatencyTestResult latency : latencies) {
                float mean = SpeedMeasurementResult.positiveMean(latency.samples);
                if (mean > 0 && mean < best && latency.endpoint != null) {
                    best = mean;
                    fastest = latency.endpoint.name;
                }
            }
        }
        for (Endpoint candidate : candidates) {
            if (fastest != null && fastest.equals(candidate.name)) {
                return candidate;
            }
        }
        return candidates.get(0);
    }

    /**
     * OS counters are used where the platform keeps them for this app (asked once per phase).
     */
    public boolean usesOsTraffic() {
        if (osTraffic == null) {
            osTraffic = android.net.TrafficStats.getUidTxBytes(Process.myUid())
                    != android.net.TrafficStats.UNSUPPORTED;
        }
        return osTraffic;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void start(SpeedMeasurementResult result) {
        measurementResult = result;
        startUploadThreads(result);
    }

    /**
     * Starts the phase's worker threads.
     */
    protected abstract void startUploadThreads(SpeedMeasurementResult currentMeasurementResult);

    protected final void recordStart(TestType type, SpeedMeasurementResult result) {
        testType = type;
        measurementResult = result;
        if (type == TestType.UPLOAD) {
            threadCount = configManager.config.getUploadThreads();
            result.ulThreads = threadCount;
        } else if (type == TestType.DOWNLOAD) {
            threadCount = configManager.config.getDownloadThreads();
            result.dlThreads = threadCount;
        }
        startTime = SystemClock.elapsedRealtime();
        lastUpdate = startTime;
    }

    /**
     * Called by each worker once, when it begins to transfer.
     */
    public void prepare() {
        lastUpdate = SystemClock.elapsedRealtime();
    }

    protected final void startThreadTraffic(Thread thread) {
        threads.add(thread);
    }

    protected final synchronized void recordBytes(long bytes) {
        trafficBytes += bytes;
    }

    protected final void updateProgress() {
        lastUpdate = SystemClock.elapsedRealtime();
    }

    /**
     * Tells the listener that the phase has begun to move data.
     */
    protected final void notifyListeners() {
        if (listener != null) {
            listener.onTestStarted(measurementResult);
        }
    }

    protected final boolean isStopRequested(TestType type) {
        return stopped || SystemClock.elapsedRealtime() - startTime >= testLengthMillis;
    }

    protected final void checkDone() {
        if (isStopRequested(testType)) {
            finish();
        }
    }

    /**
     * Ends the phase once: the workers stop and the listener hears of the end.
     */
    protected final void finish() {
        if (finished.getAndSet(true)) {
            return;
        }
        stopped = true;
        interruptOthers();
        if (listener != null) {
            listener.onTestEnded(measurementResult);
        }
    }

    /**
     * Fails the phase once: the workers stop, and the listener hears of the failure and moves on.
     */
    protected final void abort() {
        if (finished.getAndSet(true)) {
            return;
        }
        stopped = true;
        interruptOthers();
        if (listener != null) {
            listener.onTestFailed(measurementResult);
            listener.onTestStateChanged(measurementResult);
        }
    }

    private void interruptOthers() {
        for (Thread thread : threads) {
            if (thread != Thread.currentThread()) {
                thread.interrupt();
            }
        }
    }

    /**
     * Fails the phase if no data moved within the timeout, and ends it when the test length and
     * the timeout are over even if the workers are stalled.
     */
    protected final void startMonitor() {
        Thread monitor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(timeoutMillis);
                    if (!resultStarted.get() && !trafficStarted.get()) {
                        abort();
                        return;
                    }
                    Thread.sleep(Math.max(0, startTime + testLengthMillis + timeoutMillis
                            - SystemClock.elapsedRealtime()));
                } catch (InterruptedException e) {
                    return;
                }
                finish();
            }
        });
        monitor.setName(testType + "-MONITOR-THREAD");
        threads.add(monitor);
        monitor.start();
    }
}

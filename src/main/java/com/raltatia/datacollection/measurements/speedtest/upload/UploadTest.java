/*
 * Measures upload speed by having several worker threads each open an HTTP connection and write
 * random data until the test stops. startUploadThreads picks a server through the provider factory
 * and builds a CyclicBarrier sized to the workers, plus one extra party when OS traffic stats are
 * used. It then starts the workers and the optional monitor thread, the base-class monitor, and
 * host detection. Each UploadTask waits on the barrier, opens its connection, writes any request
 * prefix, loops in uploadData, and finally reads the response. Progress comes either from bytes
 * handed to the stream or, in OS traffic mode, from traffic counter deltas sampled in
 * monitorTraffic.
 */
package com.raltatia.datacollection.measurements.speedtest.upload;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.speedtest.CloudfrontServerProvider;
import com.raltatia.datacollection.measurements.speedtest.GenericTest;
import com.raltatia.datacollection.measurements.speedtest.ServerProvider;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.utils.FileUtils;
import com.raltatia.datacollection.utils.IpHostDetector;
import com.raltatia.datacollection.utils.TrafficStatTagger;
import com.raltatia.datacollection.utils.TrafficStats;
import com.raltatia.datacollection.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class UploadTest extends GenericTest {

    /**
     * Supplies the ServerProvider in startUploadThreads; a null provider aborts the test before
     * any thread starts.
     */
    private UploadProviderFactory providerFactory;

    public UploadTest(long startTime, int threadCount,
        @NonNull ConfigManager configManager,
        UploadProviderFactory providerFactory) {
        super(startTime, threadCount, configManager);
        this.providerFactory = providerFactory;

        endpoints = getEndpoints(TestType.UPLOAD);
    }

    /**
     * Body of the OS traffic monitor thread; it waits on the same barrier as the upload threads so
     * sampling begins when they begin, and on interrupt or a broken barrier it restores the
     * interrupt flag and ends without sampling.
     */
    private Runnable barrierTask = new Runnable() {
        @Override
        public void run() {
            try {
                barrier.await();
                monitorTraffic();
            } catch (InterruptedException | BrokenBarrierException e) {
                Thread.currentThread().interrupt();
            }
        }
    };

    @NonNull
    @VisibleForTesting
    static DataOutputStream createOutputStream(HttpURLConnection connection)
        throws IOException {
        OutputStream os = connection.getOutputStream();
        return new DataOutputStream(os);
    }

    @VisibleForTesting
    static void writeServerRequest(ServerProvider serverProvider,
        DataOutputStream dos) throws IOException {
        // Only CloudFront providers get a request prefix written ahead of the payload; other
        // providers receive the raw random data only.
        if (serverProvider instanceof CloudfrontServerProvider) {
            CloudfrontServerProvider cloudFrontServerProvider = (CloudfrontServerProvider) serverProvider;
            final byte[] bytes = cloudFrontServerProvider.getRequest().getBytes();
            dos.write(bytes);
        }
    }

    // Reads the server's response for Akamai uploads; read errors are ignored
    static void readResponse(ServerProvider serverProvider,
        HttpURLConnection connection) {
        // Only Akamai HTTP uploads have their response read; the lines collected in sb are never
        // used, so the read only drains the response.
        if (serverProvider instanceof AkamaiUploadProviderHttp) {
            BufferedReader reader = null;
            try {
                int responseCode = connection.getResponseCode();
                // Any status other than 200 is read from the error stream instead of the input
                // stream.
                BufferedInputStream bi = responseCode != 200
                        ? new BufferedInputStream(connection.getErrorStream())
                        : new BufferedInputStream(connection.getInputStream());

                connection.getResponseMessage();

                reader = new BufferedReader(new InputStreamReader(bi));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException ignored) {
            } finally {
                FileUtils.closeQuietly(reader);
            }
        }
    }

    @VisibleForTesting
    static void setChunkSize(ServerProvider serverProvider,
        HttpURLConnection connection,
        int buffSize) {
        // Chunked mode lets the body be streamed without a known length; the chunk size is the
        // starting buffer size chosen in UploadTask.
        if (serverProvider instanceof AkamaiUploadProviderHttp) {
            connection.setChunkedStreamingMode(buffSize);
        }
    }

    @VisibleForTesting
    private static byte[] createRandomBuffer(int buffSize) {
        byte[] buffer = new byte[buffSize];
        random.nextBytes(buffer);
        return buffer;
    }

    @VisibleForTesting
    private synchronized void addUploadedBytes(long newestBytes) {
        // Synchronized because every upload thread adds to the shared bufferedBytes total at once.
        bufferedBytes += newestBytes;
    }

    @VisibleForTesting
    private void refreshResults() {
        updateProgress();
        notifyListeners();
    }

    @Override
    @VisibleForTesting
    public final int getThreadCount() {
        // Adds a barrier party for the monitor thread, so threadCount 4 with OS traffic gives 5
        // and without it gives 4.
        return super.getThreadCount() + (usesOsTraffic() ? 1 : 0);
    }

    @Override
    protected final void startUploadThreads(
        SpeedMeasurementResult currentMeasurementResult) {
        recordStart(TestType.UPLOAD, currentMeasurementResult);
        final int uploadThreadCount = getThreadCount();

        // this barrier awaits all upload threads, and the monitor thread if we use OS stats
        barrier = new CyclicBarrier(uploadThreadCount);
        // The provider is chosen from the latency results already stored on measurementResult.
        final ServerProvider serverProvider = providerFactory.getProvider(context, measurementResult.latencyResults);

        // Returning before any thread starts means no one ever waits on the new barrier.
        if (serverProvider == null) {
            abort();
            return;
        }

        currentMeasurementResult.ulCdnName = serverProvider.getCdnName();

        measurementResult.monitorType = usesOsTraffic()
            ? SpeedMeasurementResult.MonitorType.OS_TRAFFIC
            : SpeedMeasurementResult.MonitorType.SENT_TO_BUFFER_OR_REC_FROM_BUFFER;

        // Uses the threadCount field rather than getThreadCount, so the monitor's extra barrier
        // party is not started as an upload thread.
        for (int i = 0; i < this.threadCount; i++) {
            Runnable task = new UploadTask(this, serverProvider, measurementResult);
            Thread uploadThread = new Thread(task);
            uploadThread.setName("UPLOAD-THREAD-" + i);
            startThreadTraffic(uploadThread);
            uploadThread.start();
        }

        if (usesOsTraffic()) {
            Thread monitorTrafficThread = new Thread(barrierTask);
            monitorTrafficThread.setName("UPLOAD-DATATRAFFIC-THREAD");
            startThreadTraffic(monitorTrafficThread);
            monitorTrafficThread.start();
        }

        startMonitor();

        // Host lookup runs separately, and HostListener fills in ulIp and ulHost when it reports
        // back.
        IpHostDetector.detectHost(serverProvider.getUrl(), new HostListener(this));
    }

    @VisibleForTesting
    final void uploadData(DataOutputStream dos, int buffSize,
        SpeedMeasurementResult currentMeasurementResult) throws IOException {
        byte[] buffer = createRandomBuffer(buffSize);
        // bufferSize tracks the length of the buffer currently in use, while buffSize is the
        // target size that the speed ladder below may raise.
        int bufferSize = buffer.length;

        while (!Thread.currentThread().isInterrupted() && !stopped) {
            dos.write(buffer);

            addUploadedBytes(bufferSize);

            final long currentTime = SystemClock.elapsedRealtime();

            // getAndSet lets exactly one thread, the first to finish a write, record the time to
            // first byte and the start of buffered timing.
            final boolean isFirstResultMessage =
                !resultStarted.getAndSet(true) && !stopped;
            if (isFirstResultMessage) {
                measurementResult.ulTts = currentTime - startTime;
                bufferStartTime = currentTime;

                if (!usesOsTraffic()) {
                    refreshResults();
                }
            }

            // Later writes update time and size at most about every 30 ms, measured against the
            // shared lastUpdate.
            if (!isFirstResultMessage && currentTime - lastUpdate > 30
                && !stopped) {
                lastUpdate = SystemClock.elapsedRealtime();
                long upBuffTime = currentTime - bufferStartTime;
                measurementResult.setUploadBuffTime(upBuffTime);
                measurementResult.addUploadBuffSize(bufferedBytes);

                // Completion is checked here only in buffer mode; in OS traffic mode
                // monitorTraffic makes that check.
                if (measurementResult.ulBuffTime >= 1 && !usesOsTraffic()) {
                    checkDone();
                }
            }

            if (!usesOsTraffic()) {
                final long calculateUploadSpeed = currentMeasurementResult.calculateUploadSpeed();

                // Grow the buffer as the measured upload speed increases
                if (calculateUploadSpeed > 10000) {
                    buffSize = 1024 * 1024;
                } else if (calculateUploadSpeed > 1000 && buffSize < 524288) {
                    buffSize = 524288;
                } else if (calculateUploadSpeed > 500 && buffSize < 262144) {
                    buffSize = 262144;
                } else if (calculateUploadSpeed > 250 && buffSize < 131072) {
                    buffSize = 131072;
                } else if (calculateUploadSpeed > 125 && buffSize < 65536) {
                    buffSize = 65536;
                } else if (calculateUploadSpeed > 50 && buffSize < 32768) {
                    buffSize = 32768;
                } else if (calculateUploadSpeed > 10 && buffSize < 16384) {
                    buffSize = 16384;
                } else if (calculateUploadSpeed > 1 && buffSize < 8192) {
                    buffSize = 8192;
                }

                // The buffer is reallocated, with fresh random bytes, only when the target size
                // has changed.
                if (bufferSize != buffSize) {
                    bufferSize = buffSize;
                    buffer = createRandomBuffer(bufferSize);
                }
            }

            // On a stop request this thread calls finish and leaves the loop, after which
            // UploadTask reads the response.
            if (isStopRequested(TestType.UPLOAD)) {
                finish();
                break;
            }
        }
    }

    @VisibleForTesting
    public final void monitorTraffic() {
        // Baseline counters; each sample is a difference from the previous one.
        TrafficStats stats = trafficMonitor.getStats();
        long msLastUpdatedAt = 0;

        while (!Thread.currentThread().isInterrupted() && !stopped) {

            final long currentTime = SystemClock.elapsedRealtime();

            // Samples are taken at most about every 30 ms, and the loop spins between them.
            if (currentTime > msLastUpdatedAt + 30) {
                boolean isFirstResultMessage = false;

                final TrafficStats latestStats = trafficMonitor.getStats();
                final TrafficStats diff = Utils.diffTrafficStats(stats, latestStats);

                Long bytesTransmitted = diff.uploadBytes;
                // Only the upload side of the counter difference for this interval is recorded.
                recordBytes(bytesTransmitted);

                if (!isFirstResultMessage) {
                    // trafficStarted makes the first sample across the test only set
                    // uploadStartTime and refresh results, with no time or size recorded for it.
                    if (!trafficStarted.getAndSet(true) && !stopped) {
                        isFirstResultMessage = true;
                        uploadStartTime = currentTime;
                        refreshResults();
                    }
                }
                if (!isFirstResultMessage) {
                    lastUpdate = SystemClock.elapsedRealtime(); // time since boot
                    long upTime = currentTime - uploadStartTime;
                    measurementResult.setUploadTime(upTime);
                    measurementResult.addUploadSize(trafficBytes);

                    if (measurementResult.ulTime >= 1) {
                        checkDone();
                    }
                }

                // Advancing the baseline keeps each later difference limited to one interval, so
                // bytes are not counted twice.
                stats = latestStats;
                msLastUpdatedAt = currentTime;
            }
        }
    }

    /**
     * Copies the detected IP and host into the upload result; onError leaves both fields as they
     * were.
     */
    private static class HostListener implements IpHostDetector.IpHostDetectorListener {
        final UploadTest uploadTest;

        HostListener(UploadTest uploadTest) {
            this.uploadTest = uploadTest;
        }

        @Override
        public final void onResult(String ip, String host) {
            this.uploadTest.measurementResult.ulIp  = ip;
            this.uploadTest.measurementResult.ulHost = host;
        }

        @Override
        public final void onError() {
        }
    }

    /**
     * Worker run on each upload thread; all workers share one provider and one result object.
     */
    private static class UploadTask implements Runnable {
        final UploadTest uploadTest;
        final  SpeedMeasurementResult measurementResult;
        final ServerProvider serverProvider;

        UploadTask(UploadTest uploadTest, ServerProvider serverProvider, SpeedMeasurementResult measurementResult) {
            this.uploadTest = uploadTest;
            this.serverProvider = serverProvider;
            this.measurementResult = measurementResult;
        }

        @Override
        public void run() {
            DataOutputStream dataOutputStream;
            HttpURLConnection connection = null;
            dataOutputStream = null;
            try {
                TrafficStatTagger.getInstance();
                // Blocks until every worker, and the monitor if there is one, has arrived, so all
                // start sending together.
                this.uploadTest.barrier.await();
                connection = this.serverProvider.openConnection();
                // OS traffic mode starts at 1 MB because uploadData never resizes there; buffer
                // mode starts at 1 KB and grows with the measured speed.
                int buffSize = this.uploadTest.usesOsTraffic() ? 1024 * 1024 : 1024;
                // Chunked mode must be set before getOutputStream connects the HttpURLConnection,
                // so this step has to come before createOutputStream.
                UploadTest.setChunkSize(this.serverProvider, connection, buffSize);
                this.uploadTest.prepare();
                dataOutputStream = UploadTest.createOutputStream(connection);
                UploadTest.writeServerRequest(this.serverProvider, dataOutputStream);
                this.uploadTest.uploadData(dataOutputStream, buffSize, this.measurementResult);
                UploadTest.readResponse(this.serverProvider, connection);
            } catch (NullPointerException | InterruptedException | BrokenBarrierException | IOException e) {
            } finally {
                TrafficStatTagger.getInstance();

                // Any listed exception ends the task silently, and cleanup still disconnects the
                // connection and closes the stream.
                if (connection != null) {
                    connection.disconnect();
                }

                FileUtils.closeQuietly(dataOutputStream);
            }
        }

    }
}

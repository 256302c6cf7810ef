package com.raltatia.datacollection.measurements.speedtest.upload;

import com.raltatia.datacollection.measurements.speedtest.ServerProvider;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.utils.FileUtils;
import com.raltatia.datacollection.utils.TrafficStatTagger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.BrokenBarrierException;

/**
 * Work of one upload thread: wait at the barrier, open the connection, set the chunk size, open
 * the stream, write any request prefix, upload until stopped, then read the response.
 */
class UploadTest$3 implements Runnable {
    final UploadTest uploadTest;
    final  SpeedMeasurementResult measurementResult;
    final ServerProvider serverProvider;

    UploadTest$3(UploadTest uploadTest, ServerProvider serverProvider, SpeedMeasurementResult measurementResult) {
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
            Thread.currentThread();
            // The connection is opened only after every party reaches the barrier, so all threads
            // start sending together.
            this.uploadTest.barrier.await();
            connection = this.serverProvider.openConnection();
            // With OS counters the buffer starts at 1 MiB because it is never resized. Otherwise
            // it starts at 1 KiB and grows with speed.
            int buffSize = this.uploadTest.usesOsTraffic() ? 1024 * 1024 : 1024;
            new StringBuilder("    Buffer for [").append(Thread.currentThread().getName()).append("] created: ");
            Integer.valueOf(buffSize);
            // This must come before createOutputStream, which opens the stream.
            UploadTest.setChunkSize(this.serverProvider, connection, buffSize);
            this.uploadTest.prepare();
            dataOutputStream = UploadTest.createOutputStream(connection);
            UploadTest.writeServerRequest(this.serverProvider, dataOutputStream);
            this.uploadTest.uploadData(dataOutputStream, buffSize, this.measurementResult);
            UploadTest.readResponse(this.serverProvider, connection);
        } catch (NullPointerException | InterruptedException | BrokenBarrierException | IOException e) {
            new StringBuilder("[UPLOAD] Uploading interrupted ID:").append(Thread.currentThread().getName());
        } finally {
            TrafficStatTagger.getInstance();
            Thread.currentThread();

            // Disconnect and close run on every exit path, including a broken barrier.
            if (connection != null) {
                connection.disconnect();
            }

            FileUtils.closeQuietly(dataOutputStream);
        }

        new StringBuilder("[UPLOAD] Uploading finished ID:").append(Thread.currentThread().getName());
    }

}

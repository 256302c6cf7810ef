package com.raltatia.datacollection.measurements.speedtest;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.configurations.Endpoint;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Uploads as one multipart/form-data file part; the part's header is the request written before
 * the payload.
 */
public class CloudfrontServerProvider extends ServerProvider {
    private static final String BOUNDARY = "speedtestboundary";

    public CloudfrontServerProvider(@NonNull Endpoint endpoint) {
        super(endpoint);
    }

    @Override
    public final HttpURLConnection openConnection() throws IOException {
        HttpURLConnection connection = super.openConnection();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // The body's length is not known ahead, so it is streamed rather than held in memory.
        connection.setChunkedStreamingMode(0);
        return connection;
    }

    @NonNull
    public final String getRequest() {
        return "--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"upload.bin\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
    }
}

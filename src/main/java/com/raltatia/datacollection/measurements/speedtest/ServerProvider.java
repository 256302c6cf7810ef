package com.raltatia.datacollection.measurements.speedtest;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.configurations.Endpoint;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A server that an upload test posts to, taken from the configuration's upload endpoints.
 */
public abstract class ServerProvider {
    @NonNull
    protected final Endpoint endpoint;

    protected ServerProvider(@NonNull Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public final String getUrl() {
        return endpoint.endpoint;
    }

    public final String getCdnName() {
        return endpoint.name;
    }

    /**
     * A POST connection to the server, ready for its body to be written.
     */
    public HttpURLConnection openConnection() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        return connection;
    }
}

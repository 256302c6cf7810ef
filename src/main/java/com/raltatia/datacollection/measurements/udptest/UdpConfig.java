package com.raltatia.datacollection.measurements.udptest;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * One UDP test of the config: the echo server, and how many datagrams of what size to send at
 * what interval.
 */
public class UdpConfig {
    public final String host;
    public final int port;
    public final int packets;
    public final int packetSize;
    public final int intervalMillis;
    public final int timeoutMillis;

    public UdpConfig(@NonNull JSONObject jsonObject) {
        host = jsonObject.optString("host", "");
        port = jsonObject.optInt("port", 0);
        packets = jsonObject.optInt("packets", 0);
        packetSize = jsonObject.optInt("packet_size", 64);
        intervalMillis = jsonObject.optInt("interval_ms", 100);
        timeoutMillis = jsonObject.optInt("timeout_ms", 1000);
    }

    /**
     * Whether there is a server to test against.
     */
    public boolean isValid() {
        return !host.isEmpty() && port > 0 && packets > 0;
    }
}

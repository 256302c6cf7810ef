package com.raltatia.datacollection.measurements.udptest;

import org.json.JSONObject;

/**
 * No UDP test configured: nothing to send.
 */
public class EmptyUdpTestConfig extends UdpConfig {
    public EmptyUdpTestConfig() {
        super(new JSONObject());
    }
}

package com.raltatia.datacollection.utils;

/**
 * Bytes received and sent, as a sample or as the difference of two samples.
 */
public class TrafficStats {

    public final long downloadBytes;
    public final long uploadBytes;

    public TrafficStats(long downloadBytes, long uploadBytes) {
        this.downloadBytes = downloadBytes;
        this.uploadBytes = uploadBytes;
    }
}

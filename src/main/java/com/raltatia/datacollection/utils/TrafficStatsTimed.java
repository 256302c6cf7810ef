/*
 * Pairs a TrafficStats sample with a timestamp. Utils reads the package-private fields directly
 * when it builds JSON.
 */
package com.raltatia.datacollection.utils;

import androidx.annotation.NonNull;

public class TrafficStatsTimed {
    TrafficStats stats;
    long timestamp;

    public TrafficStatsTimed(@NonNull TrafficStats stats, long timestamp) {
        this.stats = stats;
        this.timestamp = timestamp;
    }

}

/*
 * Process-wide singleton that holds a map from long keys to integer counts. The holder class
 * delays construction until the first getInstance call.
 */
package com.raltatia.datacollection.utils;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

public class TrafficStatTagger {

    private final LongSparseArray<Integer> tagCounts = new LongSparseArray<>();

    private TrafficStatTagger() { }

    @NonNull
    public static TrafficStatTagger getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static final TrafficStatTagger instance = new TrafficStatTagger();
    }
}

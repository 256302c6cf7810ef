package com.raltatia.datacollection.measurements.base;

/**
 * Implemented by the fused and GoogleApi stores; LocationDataStoreFactory picks one.
 */
public interface LocationDataStore {
    TimeFixedLocation getLocation();
    void addListener2(LocationDataStoreListener listener);
    void removeListener2(LocationDataStoreListener listener);
    boolean isUpdating();
}

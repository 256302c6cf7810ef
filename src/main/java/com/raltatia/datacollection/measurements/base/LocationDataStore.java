/*
 * Contract shared by both location stores: location lookup, listener registration and an enabled
 * flag.
 */
package com.raltatia.datacollection.measurements.base;

public interface LocationDataStore {
    TimeFixedLocation getLocation();
    void addListener(LocationDataStoreListener listener);
    void removeListener(LocationDataStoreListener listener);
    boolean isUpdating();
}

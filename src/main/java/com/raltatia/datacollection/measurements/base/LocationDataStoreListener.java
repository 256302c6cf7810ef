/*
 * Callback that receives each new location together with the store's settings flags.
 */
package com.raltatia.datacollection.measurements.base;

public interface LocationDataStoreListener {
    void onLocationUpdate(TimeFixedLocation location, LocationSettings locationSettings);
}

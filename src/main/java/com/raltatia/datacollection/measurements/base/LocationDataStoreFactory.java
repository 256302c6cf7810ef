/*
 * Returns the fused store when the config enables it and the GoogleApiClient store otherwise,
 * reading the flag again on every call.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.configurations.ConfigManager;

public class LocationDataStoreFactory {

    public static LocationDataStore getDataStore() {
        if (ConfigManager.getInstance().config.isFusedLocationEnabled()) {
            return FusedLocationDataStore.getInstance();
        }
        return GoogleApiLocationDataStore.getInstance();
    }

}

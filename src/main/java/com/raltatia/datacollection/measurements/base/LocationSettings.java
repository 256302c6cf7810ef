/*
 * Holds two location-related flags in AtomicBoolean fields, so different threads can set and read
 * them without locks. The package-private setters write them and toString prints both.
 */
package com.raltatia.datacollection.measurements.base;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationSettings {

    AtomicBoolean balancePowerEnabled = new AtomicBoolean(false);
    AtomicBoolean locationEnabled = new AtomicBoolean(false);

    final void setBalancePowerEnabled(boolean balancePowerEnabled) {
        this.locationEnabled.set(balancePowerEnabled);
    }

    final void setLocationEnabled(boolean locationEnabled) {
        this.balancePowerEnabled.set(locationEnabled);
    }

    @Override
    public String toString() {
        return "LocationSettings{" +
                "mBalancePowerEnabled=" + balancePowerEnabled +
                ", mLocationEnabled=" + locationEnabled +
                '}';
    }
}

// Stand-in for the Draradex location SDK (com.draradex.android.sdk.location), which no registry
// here serves. It works from the platform location provider: in-vehicle updates are the fixes it
// reports, and geofences are circles checked against each fix; both reach the app through explicit
// broadcasts to the receiver classes it names.
package com.draradex.android.sdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

public abstract class DraradexInVehicleLocationUpdateReceiver extends BroadcastReceiver {
    static final String ACTION_IN_VEHICLE_LOCATION = "com.draradex.android.sdk.location.IN_VEHICLE_LOCATION";
    static final String EXTRA_IN_VEHICLE_LOCATION = "com.draradex.android.sdk.location.EXTRA_IN_VEHICLE_LOCATION";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_IN_VEHICLE_LOCATION.equals(intent.getAction())) {
            return;
        }
        Location location = intent.getParcelableExtra(EXTRA_IN_VEHICLE_LOCATION);
        DraradexInVehicleLocation inVehicleLocation = null;
        if (location instanceof DraradexInVehicleLocation) {
            inVehicleLocation = (DraradexInVehicleLocation) location;
        } else if (location != null) {
            inVehicleLocation = new DraradexInVehicleLocation(location);
        }
        onInVehicleLocationUpdate(context, inVehicleLocation);
    }

    protected abstract void onInVehicleLocationUpdate(Context context, DraradexInVehicleLocation inVehicleLocation);
}

// Stand-in for the Draradex location SDK (com.draradex.android.sdk.location), which no registry
// here serves. It works from the platform location provider: in-vehicle updates are the fixes it
// reports, and geofences are circles checked against each fix; both reach the app through explicit
// broadcasts to the receiver classes it names.
package com.draradex.android.sdk.location;

import android.location.Location;

public class DraradexInVehicleLocation extends Location {
    public DraradexInVehicleLocation(Location location) {
        super(location);
    }
}

// Stand-in for the Draradex location SDK (com.draradex.android.sdk.location), which no registry
// here serves. It works from the platform location provider: in-vehicle updates are the fixes it
// reports, and geofences are circles checked against each fix; both reach the app through explicit
// broadcasts to the receiver classes it names.
package com.draradex.android.sdk.location;

import android.content.Intent;

public class DraradexGeofenceEvent {
    static final String ACTION_GEOFENCE_EVENT = "com.draradex.android.sdk.location.GEOFENCE_EVENT";
    static final String EXTRA_GEOFENCE_ID = "com.draradex.android.sdk.location.EXTRA_GEOFENCE_ID";
    static final String EXTRA_TRANSITION = "com.draradex.android.sdk.location.EXTRA_TRANSITION";
    static final int TRANSITION_INGRESS = 1;
    static final int TRANSITION_EGRESS = 2;

    private final String geofenceId;
    private final int transition;

    DraradexGeofenceEvent(String geofenceId, int transition) {
        this.geofenceId = geofenceId;
        this.transition = transition;
    }

    /**
     * The event an SDK broadcast carries; an intent without one gives an event that is neither
     * ingress nor egress.
     */
    public static DraradexGeofenceEvent fromIntent(Intent intent) {
        if (intent == null) {
            return new DraradexGeofenceEvent(null, 0);
        }
        return new DraradexGeofenceEvent(intent.getStringExtra(EXTRA_GEOFENCE_ID), intent.getIntExtra(EXTRA_TRANSITION, 0));
    }

    public String getGeofenceId() {
        return geofenceId;
    }

    public boolean isIngress() {
        return transition == TRANSITION_INGRESS;
    }

    public boolean isEgress() {
        return transition == TRANSITION_EGRESS;
    }
}

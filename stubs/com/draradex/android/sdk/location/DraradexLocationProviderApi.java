// Stand-in for the Draradex location SDK (com.draradex.android.sdk.location), which no registry
// here serves. It works from the platform location provider: in-vehicle updates are the fixes it
// reports, and geofences are circles checked against each fix; both reach the app through explicit
// broadcasts to the receiver classes it names.
package com.draradex.android.sdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class DraradexLocationProviderApi {
    private static final long MIN_TIME_MS = 1000;
    private static final float MIN_DISTANCE_M = 5;
    private static DraradexLocationProviderApi instance;

    private static final class Geofence {
        final String id;
        final double latitude;
        final double longitude;
        final int radiusMeters;
        final Class<? extends BroadcastReceiver> receiver;
        Boolean inside;

        Geofence(String id, double latitude, double longitude, int radiusMeters, Class<? extends BroadcastReceiver> receiver) {
            this.id = id;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radiusMeters = radiusMeters;
            this.receiver = receiver;
        }
    }

    private final Context context;
    private final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private Class<? extends DraradexInVehicleLocationUpdateReceiver> inVehicleReceiver;
    private boolean listening;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private DraradexLocationProviderApi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DraradexLocationProviderApi getInstance(Context context) {
        if (instance == null) {
            instance = new DraradexLocationProviderApi(context);
        }
        return instance;
    }

    public synchronized void requestInVehicleLocationUpdates(Class<? extends DraradexInVehicleLocationUpdateReceiver> receiver) {
        inVehicleReceiver = receiver;
        updateListening();
    }

    public synchronized void removeInVehicleLocationUpdates() {
        inVehicleReceiver = null;
        updateListening();
    }

    /**
     * Watches a circle of radiusMeters around the point; entering and leaving it are sent to the
     * receiver. A geofence with the same id is replaced.
     */
    public synchronized void addGeofence(String geofenceId, double latitude, double longitude, int radiusMeters,
                                         Class<? extends BroadcastReceiver> receiver) {
        geofences.put(geofenceId, new Geofence(geofenceId, latitude, longitude, radiusMeters, receiver));
        updateListening();
    }

    public synchronized void removeGeofences() {
        geofences.clear();
        updateListening();
    }

    public synchronized void destroy() {
        geofences.clear();
        inVehicleReceiver = null;
        updateListening();
        synchronized (DraradexLocationProviderApi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void updateListening() {
        boolean wanted = inVehicleReceiver != null || !geofences.isEmpty();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || wanted == listening) {
            return;
        }
        try {
            if (wanted) {
                String provider = manager.getProvider(LocationManager.GPS_PROVIDER) != null
                        ? LocationManager.GPS_PROVIDER : LocationManager.PASSIVE_PROVIDER;
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper());
            } else {
                manager.removeUpdates(listener);
            }
            listening = wanted;
        } catch (SecurityException | IllegalArgumentException e) {
            listening = false;
        }
    }

    synchronized void onLocation(Location location) {
        if (location == null) {
            return;
        }
        if (inVehicleReceiver != null) {
            Intent intent = new Intent(context, inVehicleReceiver);
            intent.setAction(DraradexInVehicleLocationUpdateReceiver.ACTION_IN_VEHICLE_LOCATION);
            intent.putExtra(DraradexInVehicleLocationUpdateReceiver.EXTRA_IN_VEHICLE_LOCATION, new DraradexInVehicleLocation(location));
            context.sendBroadcast(intent);
        }
        float[] distance = new float[1];
        for (Geofence geofence : geofences.values()) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    geofence.latitude, geofence.longitude, distance);
            boolean inside = distance[0] <= geofence.radiusMeters;
            // The first fix only sets the state, unless it is already inside.
            if (geofence.inside == null ? inside : geofence.inside != inside) {
                Intent intent = new Intent(context, geofence.receiver);
                intent.setAction(DraradexGeofenceEvent.ACTION_GEOFENCE_EVENT);
                intent.putExtra(DraradexGeofenceEvent.EXTRA_GEOFENCE_ID, geofence.id);
                intent.putExtra(DraradexGeofenceEvent.EXTRA_TRANSITION,
                        inside ? DraradexGeofenceEvent.TRANSITION_INGRESS : DraradexGeofenceEvent.TRANSITION_EGRESS);
                context.sendBroadcast(intent);
            }
            geofence.inside = inside;
        }
    }
}

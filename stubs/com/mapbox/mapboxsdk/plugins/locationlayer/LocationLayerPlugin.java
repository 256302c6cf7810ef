// Stand-in for com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin (Mapbox location
// layer plugin). It hands its work to the map stand-in (com.mapbox.mapboxsdk.maps): while started,
// it hears the given location engine and keeps one marker, with the options' GPS drawable, at
// the last fix.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class LocationLayerPlugin implements LocationEngineListener {
    private final MapboxMap mapboxMap;
    private final MarkerOptions markerOptions = new MarkerOptions();
    private LocationEngine locationEngine;
    private Marker marker;
    private int renderMode;
    private boolean started;

    /** Like the plugin, it starts showing the location at once. */
    public LocationLayerPlugin(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap,
                               @Nullable LocationEngine locationEngine, @NonNull LocationLayerOptions options) {
        this.mapboxMap = mapboxMap;
        if (options.gpsDrawable != 0) {
            markerOptions.icon(IconFactory.getInstance(mapView.getContext()).fromResource(options.gpsDrawable));
        }
        this.locationEngine = locationEngine;
        onStart();
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setLocationEngine(@Nullable LocationEngine locationEngine) {
        boolean wasStarted = started;
        onStop();
        this.locationEngine = locationEngine;
        if (wasStarted) {
            onStart();
        }
    }

    public void onStart() {
        if (!started && locationEngine != null) {
            locationEngine.addLocationEngineListener(this);
            started = true;
        }
    }

    public void onStop() {
        if (started) {
            locationEngine.removeLocationEngineListener(this);
            started = false;
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker == null) {
            marker = mapboxMap.addMarker(markerOptions.position(position));
        } else {
            marker.setPosition(position);
        }
    }
}

// Stand-in for com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin (Mapbox location
// layer plugin). The served plugin cannot sit beside Maps SDK 6.8.1, whose resources it defines a
// second time; this one hands the work to the SDK's own LocationComponent, which shows the user's
// location from the given engine on the map.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class LocationLayerPlugin {
    private final LocationComponent component;

    public LocationLayerPlugin(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap,
                               @Nullable LocationEngine locationEngine, @NonNull LocationLayerOptions options) {
        component = mapboxMap.getLocationComponent();
        component.activateLocationComponent(mapView.getContext(), locationEngine, options.getComponentOptions());
        component.setLocationComponentEnabled(true);
    }

    public void setRenderMode(int renderMode) {
        component.setRenderMode(renderMode);
    }

    public void setLocationEngine(@Nullable LocationEngine locationEngine) {
        component.setLocationEngine(locationEngine);
    }

    public void onStart() {
        component.onStart();
    }

    public void onStop() {
        component.onStop();
    }
}

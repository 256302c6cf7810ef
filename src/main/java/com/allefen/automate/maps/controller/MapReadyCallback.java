/*
 * Holds the map fragment alongside the controller so that, once Mapbox delivers the map
 * asynchronously, both reach onMapReady, which needs the fragment's view to attach the location
 * layer.
 */
package com.allefen.automate.maps.controller;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;

final class MapReadyCallback implements OnMapReadyCallback {
    private final SupportMapFragment mapFragment;
    private final MapboxMapController controller;

    MapReadyCallback(MapboxMapController controller, SupportMapFragment mapFragment) {
        this.controller = controller;
        this.mapFragment = mapFragment;
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        controller.onMapReady(mapFragment, mapboxMap);
    }
}

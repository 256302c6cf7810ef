/*
 * Passes each map tap, with its coordinates, to the controller's onMapClicked, which re-centres
 * the camera no matter where the tap landed.
 */
package com.allefen.automate.maps.controller;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

final class MapClickListener implements MapboxMap.OnMapClickListener {
    private final MapboxMapController controller;

    MapClickListener(MapboxMapController controller) {
        this.controller = controller;
    }

    @Override
    public void onMapClick(LatLng point) {
        controller.onMapClicked(point);
    }
}

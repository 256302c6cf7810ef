/*
 * Sends each marker tap to the controller, whose boolean result, depending on whether the marker
 * has place data, is returned to Mapbox unchanged.
 */
package com.allefen.automate.maps.controller;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;

final class MarkerClickListener implements MapboxMap.OnMarkerClickListener {
    private final MapboxMapController controller;

    MarkerClickListener(MapboxMapController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return controller.onMarkerTapped(marker);
    }
}

/*
 * Forwards each camera-move event from the Mapbox map to the controller's onCameraChanged, which
 * acts only while the user is interacting.
 */
package com.allefen.automate.maps.controller;

import com.mapbox.mapboxsdk.maps.MapboxMap;

final class CameraMoveListener implements MapboxMap.OnCameraMoveListener {
    private final MapboxMapController controller;

    CameraMoveListener(MapboxMapController controller) {
        this.controller = controller;
    }

    @Override
    public void onCameraMove() {
        controller.onCameraChanged();
    }
}

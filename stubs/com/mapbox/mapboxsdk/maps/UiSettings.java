// Stand-in for the Mapbox Maps SDK for Android (a renderer whose native library cannot load on this
// host). The map is not drawn: MapboxMap keeps the camera, markers, polylines, padding, style, UI
// settings and listeners as plain state, so the code that drives the map runs.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}

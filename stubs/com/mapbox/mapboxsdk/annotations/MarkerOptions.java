// Stand-in for the Mapbox Maps SDK for Android (a renderer whose native library cannot load on this
// host). The map is not drawn: MapboxMap keeps the camera, markers, polylines, padding, style, UI
// settings and listeners as plain state, so the code that drives the map runs.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
    LatLng position;
    Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }
}

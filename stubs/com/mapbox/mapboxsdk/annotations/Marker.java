// Stand-in for the Mapbox Maps SDK for Android (a renderer whose native library cannot load on this
// host). The map is not drawn: MapboxMap keeps the camera, markers, polylines, padding, style, UI
// settings and listeners as plain state, so the code that drives the map runs.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public final class Marker {
    private final long id;
    private final List<Marker> map;
    private LatLng position;
    private final Icon icon;

    /** Made by the map, which hands in its list of markers for remove(). */
    public Marker(long id, MarkerOptions options, List<Marker> map) {
        this.id = id;
        this.map = map;
        position = options.position;
        icon = options.icon;
    }

    public long getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }
}

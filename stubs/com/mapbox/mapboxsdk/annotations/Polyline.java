// Stand-in for the Mapbox Maps SDK for Android (a renderer whose native library cannot load on this
// host). The map is not drawn: MapboxMap keeps the camera, markers, polylines, padding, style, UI
// settings and listeners as plain state, so the code that drives the map runs.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final long id;
    private final List<Polyline> map;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by the map, which hands in its list of polylines for remove(). */
    public Polyline(long id, PolylineOptions options, List<Polyline> map) {
        this.id = id;
        this.map = map;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}

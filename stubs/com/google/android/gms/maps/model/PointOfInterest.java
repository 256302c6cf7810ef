// Stand-in for the Google Maps Android API (play-services-maps; no version built on the support
// library is served here). The map is not drawn: GoogleMap keeps the camera, markers, polylines,
// settings and listeners as plain state, so the code that drives the map runs.
package com.google.android.gms.maps.model;

public final class PointOfInterest {
    public final LatLng latLng;
    public final String placeId;
    public final String name;

    public PointOfInterest(LatLng latLng, String placeId, String name) {
        this.latLng = latLng;
        this.placeId = placeId;
        this.name = name;
    }
}

// Stand-in for the Google Maps Android API (play-services-maps; no version built on the support
// library is served here). The map is not drawn: GoogleMap keeps the camera, markers, polylines,
// settings and listeners as plain state, so the code that drives the map runs.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(0, image);
    }
}

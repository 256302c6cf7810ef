// Stand-in for the Mapbox Maps SDK for Android (a renderer whose native library cannot load on this
// host). The map is not drawn: MapboxMap keeps the camera, markers, polylines, padding, style, UI
// settings and listeners as plain state, so the code that drives the map runs.
package com.mapbox.mapboxsdk.camera;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return map -> cameraPosition;
    }

    /**
     * Centres the bounds at the largest zoom at which they fit the screen less the padding (512 dp
     * per world width at zoom 0, latitudes taken as flat), bearing and tilt 0.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return map -> {
            DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
            double width = Math.max(1, screen.widthPixels - 2 * padding) / screen.density;
            double height = Math.max(1, screen.heightPixels - 2 * padding) / screen.density;
            double zoom = Math.min(Math.log(width * 360 / (512 * bounds.getLongitudeSpan())),
                    Math.log(height * 180 / (512 * bounds.getLatitudeSpan()))) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
        };
    }
}

// Stand-in for the Google Maps Android API (play-services-maps; no version built on the support
// library is served here). The map is not drawn: GoogleMap keeps the camera, markers, polylines,
// settings and listeners as plain state, so the code that drives the map runs.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                return cameraPosition;
            }
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit into the map view less the
     * padding, with bearing and tilt reset to 0 (256 dp per world width at zoom 0).
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                if (map.getViewWidth() <= 0 || map.getViewHeight() <= 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                            + "Most likely, layout has not yet occured for the map view.");
                }
                double width = Math.max(1, map.getViewWidth() - 2 * padding) / map.getDensity();
                double height = Math.max(1, map.getViewHeight() - 2 * padding) / map.getDensity();
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0D;
                }
                double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
                double zoomX = lngSpan <= 0 ? Double.MAX_VALUE : log2(width * 360.0D / (256.0D * lngSpan));
                double zoomY = ySpan <= 0 ? Double.MAX_VALUE : log2(height * 2.0D * Math.PI / (256.0D * ySpan));
                double zoom = Math.min(zoomX, zoomY);
                if (zoom == Double.MAX_VALUE) {
                    zoom = map.getMaxZoomLevel();
                }
                float clamped = (float) Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
                return new CameraPosition(bounds.getCenter(), clamped, 0.0F, 0.0F);
            }
        });
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878D, Math.min(85.05112878D, latitude))));
        return 0.5D * Math.log((1.0D + sin) / (1.0D - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0D);
    }
}

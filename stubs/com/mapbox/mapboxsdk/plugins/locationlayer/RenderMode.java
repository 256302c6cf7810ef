// Stand-in for com.mapbox.mapboxsdk.plugins.locationlayer.modes.RenderMode values of the Mapbox
// location layer plugin; they equal those of the Maps SDK's LocationComponent.
package com.mapbox.mapboxsdk.plugins.locationlayer;

public final class RenderMode {
    public static final int NORMAL = com.mapbox.mapboxsdk.location.modes.RenderMode.NORMAL;
    public static final int COMPASS = com.mapbox.mapboxsdk.location.modes.RenderMode.COMPASS;
    public static final int GPS = com.mapbox.mapboxsdk.location.modes.RenderMode.GPS;

    private RenderMode() {
    }
}

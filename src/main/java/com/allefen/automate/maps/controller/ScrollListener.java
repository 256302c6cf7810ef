/*
 * Reports each map scroll gesture to the controller, which counts it as user interaction.
 */
package com.allefen.automate.maps.controller;

import com.mapbox.mapboxsdk.maps.MapboxMap;

final class ScrollListener implements MapboxMap.OnScrollListener {
    private final MapboxMapController controller;

    ScrollListener(MapboxMapController controller) {
        this.controller = controller;
    }

    @Override
    public void onScroll() {
        controller.onScrolled();
    }
}

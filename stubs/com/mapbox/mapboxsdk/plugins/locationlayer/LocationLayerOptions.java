// Stand-in for com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerOptions (Mapbox location
// layer plugin). The plugin draws the user's location on the Maps SDK's map, which is itself a
// stand-in here (com.mapbox.mapboxsdk.maps); these options keep the drawables it shows.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.content.Context;
import android.support.annotation.DrawableRes;

public class LocationLayerOptions {
    final int gpsDrawable;
    final int foregroundDrawable;
    final int bearingDrawable;

    private LocationLayerOptions(Builder builder) {
        gpsDrawable = builder.gpsDrawable;
        foregroundDrawable = builder.foregroundDrawable;
        bearingDrawable = builder.bearingDrawable;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private int gpsDrawable;
        private int foregroundDrawable;
        private int bearingDrawable;

        public Builder gpsDrawable(@DrawableRes int gpsDrawable) {
            this.gpsDrawable = gpsDrawable;
            return this;
        }

        public Builder foregroundDrawable(@DrawableRes int foregroundDrawable) {
            this.foregroundDrawable = foregroundDrawable;
            return this;
        }

        public Builder bearingDrawable(@DrawableRes int bearingDrawable) {
            this.bearingDrawable = bearingDrawable;
            return this;
        }

        public LocationLayerOptions build() {
            return new LocationLayerOptions(this);
        }
    }
}

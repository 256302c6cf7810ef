// Stand-in for com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerOptions (Mapbox location
// layer plugin). The served plugin cannot sit beside Maps SDK 6.8.1, whose resources it defines a
// second time; the SDK's own LocationComponent does the plugin's work, so these options wrap
// LocationComponentOptions.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.mapbox.mapboxsdk.location.LocationComponentOptions;

public class LocationLayerOptions {
    private final LocationComponentOptions componentOptions;

    private LocationLayerOptions(LocationComponentOptions componentOptions) {
        this.componentOptions = componentOptions;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    LocationComponentOptions getComponentOptions() {
        return componentOptions;
    }

    public static class Builder {
        private final LocationComponentOptions.Builder builder;

        Builder(Context context) {
            builder = LocationComponentOptions.builder(context);
        }

        public Builder gpsDrawable(@DrawableRes int gpsDrawable) {
            builder.gpsDrawable(gpsDrawable);
            return this;
        }

        public Builder foregroundDrawable(@DrawableRes int foregroundDrawable) {
            builder.foregroundDrawable(foregroundDrawable);
            return this;
        }

        public Builder bearingDrawable(@DrawableRes int bearingDrawable) {
            builder.bearingDrawable(bearingDrawable);
            return this;
        }

        public LocationLayerOptions build() {
            return new LocationLayerOptions(builder.build());
        }
    }
}

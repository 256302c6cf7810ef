package com.raltatia.datacollection.measurements.base;

final class LocationUtils {
    private LocationUtils() {
    }

    // A location counts as recent when it is younger than ten minutes
    static boolean isRecent(TimeFixedLocation location) {
        // Null counts as not recent. The limit is 1000 * 60 * 10 = 600000 ms.
        return location != null && (location.getAgeMillis() < (1000 * 60 * 10));
    }

}

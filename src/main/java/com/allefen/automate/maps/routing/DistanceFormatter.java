package com.allefen.automate.maps.routing;

import java.util.Locale;

/**
 * Turns a distance in metres into display text in the chosen units.
 */
public class DistanceFormatter {
    private static final double METERS_PER_MILE = 1609.344d;
    private static final double FEET_PER_METER = 3.28084d;

    /**
     * Returns "" for a distance of zero or less. Metric text is metres rounded to tens below 1 km,
     * then kilometres with one decimal below 10 km and whole above. Imperial text is feet rounded
     * to tens below a tenth of a mile, then miles the same way. longUnits spells the unit out, for
     * text that is spoken.
     */
    public static String formatDistance(int meters, boolean longUnits, boolean metric) {
        if (meters <= 0) {
            return "";
        }

        if (metric) {
            int roundedMeters = Math.max(10, Math.round(meters / 10f) * 10);
            if (roundedMeters < 1000) {
                return join(roundedMeters + "", longUnits ? "meters" : "m");
            }
            return join(decimal(meters / 1000d), longUnits ? "kilometers" : "km");
        }

        double miles = meters / METERS_PER_MILE;

        if (miles < 0.1d) {
            return join(Math.max(10, Math.round(meters * FEET_PER_METER / 10d) * 10) + "", longUnits ? "feet" : "ft");
        }
        return join(decimal(miles), longUnits ? "miles" : "mi");
    }

    private static String decimal(double value) {
        return (value < 10d) ? String.format(Locale.getDefault(), "%.1f", value) : String.valueOf(Math.round(value));
    }

    private static String join(String value, String unit) {
        return value + " " + unit;
    }
}

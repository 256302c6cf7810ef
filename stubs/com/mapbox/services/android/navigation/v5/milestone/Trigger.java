// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.milestone;

import java.util.Map;

/**
 * Conditions on TriggerProperty values, combined with all.
 */
public final class Trigger {
    private Trigger() {
    }

    public abstract static class Statement {
        public abstract boolean isOccurring(Map<Integer, Number> properties);
    }

    private interface Comparison {
        boolean holds(double actual, double expected);
    }

    private static Statement compare(final int property, final Number value, final Comparison comparison) {
        return new Statement() {
            @Override
            public boolean isOccurring(Map<Integer, Number> properties) {
                Number actual = properties.get(property);
                return actual != null && comparison.holds(actual.doubleValue(), value.doubleValue());
            }
        };
    }

    public static Statement all(final Statement... statements) {
        return new Statement() {
            @Override
            public boolean isOccurring(Map<Integer, Number> properties) {
                for (Statement statement : statements) {
                    if (!statement.isOccurring(properties)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public static Statement gt(int property, Number value) {
        return compare(property, value, new Comparison() {
            @Override
            public boolean holds(double actual, double expected) {
                return actual > expected;
            }
        });
    }

    public static Statement eq(int property, Number value) {
        return compare(property, value, new Comparison() {
            @Override
            public boolean holds(double actual, double expected) {
                return actual == expected;
            }
        });
    }
}

// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.milestone;

/**
 * The route-progress values a Trigger can test. NEW_STEP, FIRST_STEP, LAST_STEP, FIRST_LEG and
 * LAST_LEG hold TRUE or FALSE.
 */
public final class TriggerProperty {
    public static final int STEP_DURATION_REMAINING_SECONDS = 0;
    public static final int STEP_DISTANCE_REMAINING_METERS = 1;
    public static final int STEP_DISTANCE_TOTAL_METERS = 2;
    public static final int STEP_DURATION_TOTAL_SECONDS = 3;
    public static final int STEP_DISTANCE_TRAVELED_METERS = 4;
    public static final int NEW_STEP = 5;
    public static final int STEP_INDEX = 6;
    public static final int FIRST_STEP = 7;
    public static final int LAST_STEP = 8;
    public static final int NEXT_STEP_DISTANCE_METERS = 9;
    public static final int FIRST_LEG = 10;
    public static final int LAST_LEG = 11;

    public static final int TRUE = 0x124;
    public static final int FALSE = 0x125;

    private TriggerProperty() {
    }
}

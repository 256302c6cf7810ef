package com.allefen.automate.managers;

import com.allefen.automate.BaseActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Values refreshed once a minute by the clock.
 */
public class UpdateManager {

    /**
     * Recomputes the trip duration (hours:minutes) from the trip start time.
     */
    public static void onMinuteTick() {
        if (BaseActivity.tripStartTime > 0) {
            long elapsed = Math.max(0, System.currentTimeMillis() - BaseActivity.tripStartTime);
            long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed) % 60;
            BaseActivity.tripDuration = String.format(Locale.getDefault(), "%d:%02d", hours, minutes);
        }
    }
}

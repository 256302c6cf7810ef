package com.raltatia.datacollection.schedules.timebased;

/**
 * Listener for users of {@link ScreenOnProvider}.
 */
interface ScreenOnListener
{
    /**
     * @param isScreenOn Indicates whether the screen is on.
     */
    void onScreenStatusChanged(boolean isScreenOn);
}

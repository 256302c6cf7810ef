package com.raltatia.datacollection.schedules.timebased;

/**
 * Tells whether the screen is on, and calls listeners back when it changes.
 */
interface ScreenOnProviderInterface
{
    void registerListener(ScreenOnListener listener);

    void unregisterListener(ScreenOnListener listener);

    boolean isScreenOn();
}

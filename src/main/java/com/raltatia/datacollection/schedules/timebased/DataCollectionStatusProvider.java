package com.raltatia.datacollection.schedules.timebased;

/**
 * Provides status for a {@link ScreenOnPeriodicAsyncTask}.
 */
interface DataCollectionStatusProvider
{
    /**
     * @return The underlying status.
     */
    boolean isDataCollectionEnabled();
}

package com.raltatia.datacollection.schedules.timebased;

/**
 * Provides periodic callbacks for a {@link ScreenOnPeriodicAsyncTask}, via {@link #onPeriodicTick()},  as
 * well as being notified of task completion via {@link #onTaskComplete()}.
 */
interface PeriodicAsyncTaskCallback extends AsyncTaskCallback
{

    /**
     * Indicates the next time step has been reached.
     */
    void onPeriodicTick();
}

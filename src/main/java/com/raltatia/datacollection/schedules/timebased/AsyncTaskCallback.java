package com.raltatia.datacollection.schedules.timebased;

/**
 * A post-execution callback for an {@link android.os.AsyncTask}
 */
interface AsyncTaskCallback
{
    /**
     * Indicates the asynchronous task has finished executing.
     */
    void onTaskComplete();
}

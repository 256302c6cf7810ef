/*
 * Runs a background loop that, on each pass where data collection is enabled, the task is not
 * cancelled and the screen is on, calls onPeriodicTick and then sleeps for the period. A screen
 * listener is registered with the provider for the loop's duration and unregistered when the loop
 * ends. After a normal finish, onPostExecute reports completion to the callback.
 */
package com.raltatia.datacollection.schedules.timebased;

import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

/**
 * Calls back periodically while data collection is enabled and the device screen is on.
 */
public class ScreenOnPeriodicAsyncTask extends AsyncTask
{

    final Object lock = new Object();
    private final ScreenOnProviderInterface screenProvider;
    private PeriodicAsyncTaskCallback callback;
    private long sleepMillis;
    private DataCollectionStatusProvider statusProvider;

    ScreenOnPeriodicAsyncTask(ScreenOnProviderInterface screenProvider, long periodMillis, PeriodicAsyncTaskCallback callback,
            DataCollectionStatusProvider statusProvider)
    {
        this.screenProvider = screenProvider;
        this.callback = callback;
        // The gap between ticks is the tick's own run time plus this many milliseconds; a period
        // of 60000 gives roughly one tick a minute.
        this.sleepMillis = periodMillis;
        this.statusProvider = statusProvider;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected Object doInBackground(Object[] objects)
    {
        ScreenOnListener screenOnListener = new ScreenOnListener()
        {
            @Override
            public final void onScreenStatusChanged(boolean isScreenOn)
            {
                synchronized (lock)
                {

                }
            }
        };

        // If collection is disabled at the start, no listener is registered and null is returned
        // at once, but the completion callback still fires.
        if (canCollect())
        {
            screenProvider.registerListener(screenOnListener);

            while (canCollect() && !isCancelled())
            {
                if (screenProvider.isScreenOn())
                {
                    callback.onPeriodicTick();
                    try
                    {
                        // An interrupt only cuts the current sleep short, because the exception is
                        // swallowed. The loop then re-checks canCollect and isCancelled.
                        Thread.sleep(sleepMillis);
                    }
                    catch (InterruptedException e)
                    {
                        // Continue
                    }
                }
                else
                {
                    synchronized (lock)
                    {

                    }
                }
            }

            // Unregistering lets the provider drop its broadcast receiver once no other listener
            // remains.
            screenProvider.unregisterListener(screenOnListener);
        }

        return null;
    }

    @VisibleForTesting
    private boolean canCollect()
    {
        return statusProvider.isDataCollectionEnabled();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onPostExecute(Object o)
    {
        // AsyncTask runs this on the main thread after doInBackground returns.
        callback.onTaskComplete();
    }
}

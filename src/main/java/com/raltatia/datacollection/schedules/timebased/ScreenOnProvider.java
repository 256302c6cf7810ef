/*
 * Fans screen-state changes out to registered ScreenOnListeners, and answers isScreenOn from
 * PowerManager.isInteractive. One broadcast receiver for ACTION_SCREEN_ON is registered when a
 * listener is added and no receiver exists. It is unregistered when the last listener leaves. The
 * listeners list is the lock for both the list and the receiver field, so registration, removal
 * and dispatch do not interleave.
 */
package com.raltatia.datacollection.schedules.timebased;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for when the screen is on and provides listener callbacks.
 */
class ScreenOnProvider implements ScreenOnListener, ScreenOnProviderInterface
{
    private final List<ScreenOnListener> listeners = new ArrayList<>();
    private Context context;
    private PowerManager powerManager;
    private ScreenOnReceiver receiver;

    public ScreenOnProvider(@NonNull Context context)
    {
        this.context = context;
        // May be null if the service is unavailable, which isScreenOn treats as the screen being
        // off.
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public final void registerListener(@NonNull ScreenOnListener listener)
    {
        synchronized (listeners)
        {
            // A listener already present is not added twice, so one unregister call removes it.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
            if (receiver == null)
            {
                receiver = new ScreenOnReceiver(this);

                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                context.registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    public final void onScreenStatusChanged(boolean isScreenOn)
    {
        synchronized (listeners)
        {
            for (ScreenOnListener listener : listeners)
            {
                // Listeners run while the lock is held, so another thread's register or unregister
                // waits until every listener has been called.
                listener.onScreenStatusChanged(isScreenOn);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public final boolean isScreenOn()
    {
        return powerManager != null && powerManager.isInteractive();
    }

    @Override
    public final void unregisterListener(@NonNull ScreenOnListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
            // The receiver stays registered while any listener remains; removing an unknown
            // listener from a non-empty list changes nothing.
            if (listeners.isEmpty() && receiver != null)
            {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }
}

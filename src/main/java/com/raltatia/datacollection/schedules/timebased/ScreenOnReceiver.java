package com.raltatia.datacollection.schedules.timebased;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * The receiver that ScreenOnProvider registers for screen broadcasts; it passes the state on.
 */
class ScreenOnReceiver extends BroadcastReceiver
{
    private final ScreenOnListener listener;

    ScreenOnReceiver(@NonNull ScreenOnListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        listener.onScreenStatusChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}

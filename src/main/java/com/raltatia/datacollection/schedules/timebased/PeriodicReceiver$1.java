package com.raltatia.datacollection.schedules.timebased;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

import java.util.TimerTask;

/**
 * The timer task of a periodic routine shorter than a minute: each run hands the routine's intent
 * to the receiver as its alarm would.
 */
public class PeriodicReceiver$1 extends TimerTask {

    private final PeriodicReceiver receiver;
    private final Intent intent;

    public PeriodicReceiver$1(@NonNull PeriodicReceiver receiver, @NonNull Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        receiver.onReceive(RaltaTiaNdcSdk.appContext, intent);
    }
}

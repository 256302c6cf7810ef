/*
 * Runs one PhoneStateListener per telephony manager on a dedicated HandlerThread. Subclasses
 * supply the listener, the event mask, the thread name and any per-manager cleanup. An atomic flag
 * makes start() and stop() act only when the state actually flips. Registration is posted to the
 * handler thread and runs under the listeners lock. stop() takes the same lock to quit the thread,
 * unregister every listener and clear the map. A start after a stop builds a fresh thread and
 * reloads the manager list.
 */
package com.raltatia.datacollection.measurements.continuous;

import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.utils.TelephonyUtilsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TelephonyManagerMonitor implements ContinuousMonitor {

    /**
     * Maps each manager to the listener registered on it, and also serves as the lock that orders
     * registration against stop().
     */
    final Map<TelephonyManager, PhoneStateListener> listeners;
    private final AtomicBoolean running;
    private List<TelephonyManager> managers;
    private HandlerThread handlerThread;

    TelephonyManagerMonitor() {

        managers = new ArrayList<>();
        listeners = new HashMap<>();
        running = new AtomicBoolean(false);

        // getThreadName() is called here, during construction, so a subclass must return a value
        // that does not depend on its own fields.
        startHandlerThread();

    }

    private void startHandlerThread() {
        handlerThread = new HandlerThread(getThreadName());
        handlerThread.start();
    }

    abstract PhoneStateListener createPhoneStateListener(TelephonyManager manager);

    @Override
    public final void start() {
        if (this.running.compareAndSet(false, true)) {
            // Re-read on every start, so the manager list reflects the state at the time
            // monitoring begins.
            this.managers = TelephonyUtilsFactory.getInstance().getTelephonyManagers();
            // stop() quits the thread and drops it, so a restart needs a new thread.
            if (handlerThread == null) {
                startHandlerThread();
            }

            final HandlerThread thread = handlerThread;
            // Listeners are created inside the posted runnable, so they are constructed on the
            // handler thread and its looper delivers their callbacks.
            Handler handler = new Handler(thread.getLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        // If stop() ran before this runnable, handlerThread is null or a newer
                        // thread. Registering here would then leave listeners that stop() never
                        // sees.
                        if (handlerThread != thread) {
                            return;
                        }
                        for (final TelephonyManager manager : managers) {
                            /* Create new listener for every telephony manager */
                            PhoneStateListener listener = createPhoneStateListener(manager);
                            manager.listen(listener, getListenEvents());

                            listeners.put(manager, listener);
                        }
                    }
                }
            });


        }
    }

    @Override
    public final void stop() {
        if (running.compareAndSet(true, false)) {

            synchronized (listeners) {
                if (handlerThread != null) {
                    // quit() discards messages still queued, so a registration runnable that has
                    // not run yet may never run.
                    handlerThread.quit();
                    handlerThread = null;
                }

                for (Map.Entry<TelephonyManager, PhoneStateListener> entry : listeners
                        .entrySet()) {
                    TelephonyManager manager = entry.getKey();
                    PhoneStateListener listener = entry.getValue();

                    if (manager != null && listener != null) {
                        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
                    }

                    if (manager != null) {
                        onManagerStopped(manager);
                    }
                }
                listeners.clear();
            }
        }
    }

    abstract void onManagerStopped(TelephonyManager manager);

    abstract int getListenEvents();

    abstract String getThreadName();
}

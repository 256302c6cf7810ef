package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is made to assist Classes implementing
 * {@link com.raltatia.datacollection.measurements.FinishListenable} to add obtain easy
 * Observer Pattern functionality such as add/remove listener and notify listeners when a
 * {@link Measurement} finishes execution.
 *
 */
public abstract class AbstractFinishListenable implements FinishListenable {

    /**
     * Copy-on-write lets notifyFinished iterate a snapshot, so listeners may add or remove
     * listeners during onFinish.
     */
    @NonNull
    @VisibleForTesting
    public final CopyOnWriteArrayList<OnFinishListener> listeners = new CopyOnWriteArrayList<>();

    public void notifyFinished() {
        for (OnFinishListener listener : listeners)
            listener.onFinish();
    }

    @Override
    public final void addOnFinishListener(@Nullable OnFinishListener listener) {
        if (listener == null) {
            return;
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    @Override
    public final void removeOnFinishListener(@Nullable OnFinishListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}

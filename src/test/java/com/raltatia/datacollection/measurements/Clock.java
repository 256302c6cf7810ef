package com.raltatia.datacollection.measurements;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for a latch while the main looper runs and Robolectric's clock follows the real one, so
 * the code's SystemClock timings and posted callbacks go on as on a device.
 */
final class Clock {
    private Clock() {
    }

    static boolean await(CountDownLatch latch, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (System.currentTimeMillis() < end) {
            if (latch.await(10, TimeUnit.MILLISECONDS)) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return false;
    }
}

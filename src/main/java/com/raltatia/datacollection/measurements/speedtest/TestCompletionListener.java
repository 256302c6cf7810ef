package com.raltatia.datacollection.measurements.speedtest;

/**
 * Told once when a speed or video test has run to its end.
 */
public interface TestCompletionListener {
    void onComplete();
}

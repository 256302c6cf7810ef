/*
 * Produces growing retry delays. Each call to nextBackOff multiplies the previous delay by 1.5,
 * starting from initialDelay and never exceeding maxDelay. currentDelay carries the state between
 * calls, and a negative value means no delay has been handed out yet.
 */
package com.raltatia.datacollection.utils;

public class ExponentialBackOff {
    public long initialDelay = 15000L;
    private double multiplier = 1.5;
    private long maxDelay = 600000L;
    public long currentDelay = -1L;

    /**
     * With these settings the delays run 60000, 90000, 135000 and so on up to 1800000 ms.
     */
    public static ExponentialBackOff createDefault() {
        ExponentialBackOff backOff = new ExponentialBackOff();
        backOff.initialDelay = 60000L;
        backOff.maxDelay = 1800000L;
        return backOff;
    }

    public final long nextBackOff() {
        // Once the cap is reached, the same cap is returned on every later call and the state no
        // longer changes.
        if (this.currentDelay >= this.maxDelay) {
            return this.maxDelay;
        } else {
            if (this.currentDelay < 0L) {
                this.currentDelay = this.initialDelay < this.maxDelay ? this.initialDelay : this.maxDelay;
            } else {
                // The cast truncates the product. With the field defaults the sequence is 15000,
                // 22500, 33750, 50625, 75937 and so on, capped at 600000.
                long nextDelay = (long)((double)this.currentDelay * this.multiplier);
                this.currentDelay = nextDelay <= this.maxDelay ? nextDelay : this.maxDelay;
            }

            return this.currentDelay;
        }
    }
}

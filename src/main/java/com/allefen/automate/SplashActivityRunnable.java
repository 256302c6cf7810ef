/*
 * Runnable that calls startBackgroundServices on the SplashActivity it was constructed with.
 */
package com.allefen.automate;

final class SplashActivityRunnable implements Runnable {
    private final SplashActivity activity;

    SplashActivityRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startBackgroundServices();
    }
}

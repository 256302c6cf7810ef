/*
 * Runnable that, when run, calls exitApp on the BaseActivity it was constructed with.
 */
package com.allefen.automate;

final class ActivityUpdateRunnable implements Runnable {
    private final BaseActivity activity;

    ActivityUpdateRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitApp();
    }
}

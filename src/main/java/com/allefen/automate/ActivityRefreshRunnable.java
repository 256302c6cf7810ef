/*
 * Runnable that, when run, calls setupMicLongClick on the BaseActivity it was constructed with.
 */
package com.allefen.automate;

final class ActivityRefreshRunnable implements Runnable {
    private final BaseActivity activity;

    ActivityRefreshRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupMicLongClick();
    }
}

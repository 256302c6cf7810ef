/*
 * Click listener that passes the clicked view to openDraradexSite on the SplashActivity given at
 * construction.
 */
package com.allefen.automate;

import android.view.View;

final class SplashClickListener implements View.OnClickListener {
    private final SplashActivity activity;

    SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDraradexSite(v);
    }
}

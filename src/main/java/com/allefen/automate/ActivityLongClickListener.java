/*
 * Long-click listener whose return value, and so whether the long click is consumed, is whatever
 * BaseActivity.toggleVoiceEngine returns for the view.
 */
package com.allefen.automate;

import android.view.View;

final class ActivityLongClickListener implements View.OnLongClickListener {
    private final BaseActivity activity;

    ActivityLongClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return activity.toggleVoiceEngine(v);
    }
}

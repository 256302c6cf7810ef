/*
 * Watches the secure setting that lists enabled notification listeners. Once this app's package
 * appears there, it brings the SplashActivity or BaseActivity back to the front. Call observe to
 * register and check at once, and call unobserve on the same instance to stop.
 */
package com.allefen.automate.notifications;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.SplashActivity;

public class ListenerStatusObserver extends ContentObserver {
    private Activity activity;
    public ListenerStatusObserver(Activity activity) {
        // new Handler() binds to the constructing thread's Looper, so onChange is delivered there,
        // and that thread must have a Looper.
        super(new Handler());
        this.activity = activity;
    }

    public void observe() {
        activity.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("enabled_notification_listeners"), false, this);
        // Checks right away, so a listener that is already enabled is acted on without waiting for
        // a change.
        update();
    }

    @Override public void onChange(boolean selfChange) {
        update();
    }

    public void unobserve() {
        activity.getContentResolver().unregisterContentObserver(this);
    }

    public void update() {
        ContentResolver c = activity.getContentResolver();
        String s = Settings.Secure.getString(c, "enabled_notification_listeners");

        String[] names;
        boolean isEnabled = false;
        if (s != null && !"".equals(s)) {
            names = s.split(":");

            for (int i = 0; i < names.length; i++) {
                // This is a substring test on each colon-separated component entry, so any entry
                // containing the package name counts.
                if (names[i].contains(activity.getPackageName())) {
                    isEnabled = true;
                }
            }
        }

        if (isEnabled) {
            // An existing activity of the same kind is reordered to the front rather than a new
            // one being stacked.
            Class clazz = activity instanceof SplashActivity ? SplashActivity.class : BaseActivity.class;
            // Bring an existing instance of the activity back to the front
            Intent intent = new Intent(activity, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }
}

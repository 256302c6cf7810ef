package com.allefen.automate.lib.customClock;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.launcher.BatteryReceiver;

/**
 * Digital clock that shows hours and minutes. When it is attached to a window,
 * it updates its text once every minute; it stops when detached from the window.
 * The format follows the system 24-hour setting.
 */
import java.util.Calendar;

public class CustomDigitalClock extends TextView {
    Calendar calendar;
    String timeFormat;
    private boolean detached = false;
    private Context context;
    private Handler tickHandler;
    private Runnable tickRunnable;
    private SettingsObserver settingsObserver;

    public CustomDigitalClock(Context context) {
        super(context);
        initialize(context);
        this.context = context;
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void updateFormat() {
        if(get24HourMode()) {
            timeFormat = "k:mm";
        } else {
            // Neither pattern has an AM/PM marker.
            timeFormat = "h:mm";
        }
    }

    private void initialize(Context context) {
        if (calendar == null) calendar = Calendar.getInstance();

        settingsObserver = new SettingsObserver();
        // Watches all system settings, including descendants, so a change to the 24-hour setting
        // switches the format. The new format shows at the next tick.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);

        updateFormat();
    }

    /**
     * Checks if is 24 hour mode.
     *
     * @return true, if is 24 hour mode
     */
    private boolean get24HourMode() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }

    /* (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        if (this.detached) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, settingsObserver);
            updateFormat();
        }
        this.detached = false;
        super.onAttachedToWindow();

        tickHandler = new Handler();
        tickRunnable = new Runnable() {
            public void run() {
                // Detaching sets this flag and removes the pending post, so the chain ends and
                // is not rescheduled.
                if(detached) {
                    return;
                }

                calendar.setTimeInMillis(System.currentTimeMillis());

                // The formatted time is also written to a static field shared with BaseActivity on
                // every tick.
                BaseActivity.currentTime = DateFormat.format(timeFormat, calendar).toString();
                setText(BaseActivity.currentTime);
                invalidate();

                // Schedule the next update at the start of the next minute
                long now = SystemClock.uptimeMillis();
                // Boundaries are counted on the wall clock; the delay is added to the uptime
                // clock, which postAtTime uses. For example, a wall time of 125000 gives
                // 125000 % 60000 = 5000, so next = now + 55000.
                long next = now + (60000 - System.currentTimeMillis() % 60000);
                BatteryReceiver.updateBatteryState(AutoMateApplication.getAppContext());
                com.allefen.automate.managers.UpdateManager.onMinuteTick();
                tickHandler.postAtTime(tickRunnable, next);
            }
        };
        // Running once at once shows the time without waiting a minute and starts the
        // self-rescheduling chain.
        tickRunnable.run();
    }

    /* (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        tickHandler.removeCallbacks(tickRunnable);
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    private class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override public void onChange(boolean selfChange) {
            updateFormat();
        }
    }
}

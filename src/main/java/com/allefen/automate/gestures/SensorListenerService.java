package com.allefen.automate.gestures;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.notifications.AutoMateNotificationService;

import timber.log.Timber;

/**
 * Watches the proximity sensor for hand waves while the gestures preference is on. A wave is the
 * sensor reporting near and then far again within WAVE_MAX_DURATION; holding the hand over it
 * longer is a hover, which cancels the waves just before it. Waves that follow each other within
 * WAVE_GROUP_WINDOW are counted together: one wave moves the bottom navigation one screen forward,
 * two or more move it one screen back. The result goes out as a local SENSOR_EVENT broadcast, and
 * only while BaseActivity is in the foreground.
 */
public class SensorListenerService extends Service implements SensorEventListener {
    private static final long WAVE_MAX_DURATION = 1000L;
    private static final long WAVE_GROUP_WINDOW = 700L;
    private static final int NOTIF_ID = AutoMateNotificationService.NOTIF_ID + 2;

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private final Handler handler = new Handler();

    /**
     * Uptime at which the sensor last turned near, or -1 while it reads far.
     */
    private long nearSince = -1;
    private int waveCount = 0;

    private final Runnable waveDispatcher = new Runnable() {
        @Override
        public void run() {
            int direction = waveCount >= 2 ? -1 : 1;
            waveCount = 0;

            if (BaseActivity.isResumed) {
                Intent sensorEvent = new Intent("com.allefen.automate.SENSOR_EVENT");
                sensorEvent.putExtra("com.allefen.automate.SENSOR_EVENT_SCREEN_DIRECTION", direction);
                AppUtils.sendLocalBroadcast(sensorEvent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;

        if (proximitySensor != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started as a foreground service from O on, so it has to show its notification at once,
        // even when it stops right after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIF_ID, AutoMateNotificationService.getRunningNotification(this));
        }

        if (proximitySensor == null) {
            Timber.w("No proximity sensor, gesture service stops");
            stopSelf();
            return START_NOT_STICKY;
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(waveDispatcher);

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }

        // Most proximity sensors only report 0 (near) or their maximum range (far).
        boolean near = event.values[0] < proximitySensor.getMaximumRange();
        long now = SystemClock.uptimeMillis();

        if (near) {
            if (nearSince < 0) {
                nearSince = now;
                // A new wave has started, so the group is dispatched only after it ends.
                handler.removeCallbacks(waveDispatcher);
            }
        } else if (nearSince >= 0) {
            if (now - nearSince <= WAVE_MAX_DURATION) {
                waveCount++;
                handler.postDelayed(waveDispatcher, WAVE_GROUP_WINDOW);
            } else {
                // A hover cancels the waves made just before it.
                waveCount = 0;
            }
            nearSince = -1;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

package com.raltatia.datacollection.configurations;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.SdkStarterIntentService;
import com.raltatia.datacollection.utils.ExponentialBackOff;
import com.raltatia.datacollection.utils.Utils;

/**
 * Before Oreo: fetches the remote config, and while the fetch fails tries again later by an
 * alarm, each wait longer than the last; then hands the collection mode to SdkStarterIntentService.
 */
public class RemoteConfigRetryBackgroundService extends IntentService {

    static final String EXTRA_MODE = "remote_config_mode";
    private static ExponentialBackOff backOff = ExponentialBackOff.createDefault();

    public RemoteConfigRetryBackgroundService() {
        super("RemoteConfigRetry");
    }

    public static void scheduleNdcService(@NonNull Context context, int mode) {
        try {
            context.startService(createIntent(context, mode));
        } catch (IllegalStateException ignored) {
            // Starting a service may be refused while the app is in the background
        }
    }

    @NonNull
    private static Intent createIntent(@NonNull Context context, int mode) {
        return new Intent(context, RemoteConfigRetryBackgroundService.class).putExtra(EXTRA_MODE, mode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setSdkContext(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        int mode = intent != null ? intent.getIntExtra(EXTRA_MODE, -1) : -1;
        Context context = getApplicationContext();
        ConfigResponse response = RemoteConfigDownloader.getInstance().download(context, ConfigManager.getInstance());
        if (response.value == -1) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                PendingIntent retry = PendingIntent.getService(context, 0, createIntent(context, mode),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + backOff.nextBackOff(), retry);
            }
            return;
        }
        backOff = ExponentialBackOff.createDefault();
        SdkStarterIntentService.start(context, mode);
    }
}

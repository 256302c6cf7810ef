package com.allefen.automate.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.allefen.automate.AppUtils;
import com.allefen.automate.network.WifiSignalReceiver;
import com.allefen.automate.notifications.AutoMateNotificationService;
import com.allefen.automate.service.StickyService;
import com.allefen.automate.settings.SharedPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

/**
 * Keeps the launch and exit triggers listening while the app is closed. Headset broadcasts, and on
 * newer versions Wi-Fi, charger and dock broadcasts, reach only receivers registered at run time,
 * so this service registers the ones the settings ask for and drops them when it stops.
 */
public class BackgroundReceiverService extends StickyService {
    /**
     * Time the receivers were last registered. Sticky broadcasts delivered right after that are
     * ignored by the receivers.
     */
    public static long startTime;

    /**
     * Its own id, so stopping this service leaves the app's running notification in place.
     */
    private static final int NOTIF_ID = AutoMateNotificationService.NOTIF_ID + 1;

    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    public BackgroundReceiverService() {
        serviceClass = BackgroundReceiverService.class;
    }

    private static boolean isHeadsetNeeded() {
        return SharedPrefs.getBoolean("pref_headphone_connect_start", false)
                || SharedPrefs.getBoolean("pref_headphone_disconnect_exit", false);
    }

    private static boolean isWifiNeeded() {
        return SharedPrefs.getStringSet("pref_wifi_devices_startup", new HashSet<String>()).size() > 0
                || SharedPrefs.getStringSet("pref_wifi_devices_exit", new HashSet<String>()).size() > 0;
    }

    private static boolean isChargerNeeded() {
        return SharedPrefs.getStringSet("pref_launch_on_charger_method", new HashSet<String>()).size() > 0
                || SharedPrefs.getStringSet("pref_exit_on_charger_method", new HashSet<String>()).size() > 0;
    }

    /**
     * True when any launch or exit trigger that needs a run-time receiver is set.
     */
    public static boolean isNeeded() {
        return isHeadsetNeeded() || isWifiNeeded() || isChargerNeeded();
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    private void registerReceivers() {
        unregisterReceivers();
        startTime = System.currentTimeMillis();

        // Headset plugs are sent only to receivers registered at run time
        if (isHeadsetNeeded()) {
            register(new HeadsetPlugReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }

        // From N on, connectivity changes no longer reach the receiver of the manifest
        if (isWifiNeeded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            register(new LiveBroadcastReceiver(new WifiSignalReceiver()), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // From O on, power and dock changes no longer reach the receivers of the manifest
        if (isChargerNeeded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter powerFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            register(new BatteryReceiver(), powerFilter);
            register(new LiveBroadcastReceiver(new DockStateReceiver()), new IntentFilter(Intent.ACTION_DOCK_EVENT));
        }

        Timber.d("BackgroundReceiverService registered %d receivers", receivers.size());
    }

    private void unregisterReceivers() {
        for (BroadcastReceiver receiver : receivers) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in BackgroundReceiverService.unregisterReceivers()");
            }
        }
        receivers.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started as a foreground service from O on, so it has to show its notification at once
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIF_ID, AutoMateNotificationService.getRunningNotification(this));
        }

        // A later start means the settings changed: register again for the current set
        if (!isNeeded()) {
            stopSelf();
        } else if (startId > 1) {
            registerReceivers();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Passes on only live broadcasts. The copy of a sticky broadcast handed over at registration
     * is the current state, not a change, and must not launch or exit the app.
     */
    private static class LiveBroadcastReceiver extends BroadcastReceiver {
        private final BroadcastReceiver receiver;

        LiveBroadcastReceiver(BroadcastReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                receiver.onReceive(context, intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }
}

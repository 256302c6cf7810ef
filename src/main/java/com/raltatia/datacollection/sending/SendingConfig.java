package com.raltatia.datacollection.sending;

import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.utils.NetworkDetector;
import com.raltatia.datacollection.utils.NetworkType;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.util.Locale;

/**
 * When and where results are uploaded. The sending preference decides the networks: Wi-Fi only
 * (0), any network (1), or Wi-Fi first (2), where a mobile network is used once the upload is
 * overdue.
 */
public class SendingConfig {

    /**
     * The upload endpoint; each measurement class posts to its own path under it.
     */
    static final String UPLOAD_URL = "https://upload.example/measurements/";

    /**
     * The last standard check and send, kept in memory between the reads of the sending table.
     */
    static long lastCheckTime;
    static long lastSendTime;

    private static final class InstanceHolder {
        private static final SendingConfig instance = new SendingConfig();
    }

    @NonNull
    public static SendingConfig getInstance() {
        return InstanceHolder.instance;
    }

    private SendingConfig() {
    }

    @NonNull
    public static String getUrl(@NonNull MeasurementManager.MeasurementClass measurementClass) {
        return UPLOAD_URL + measurementClass.name().toLowerCase(Locale.US);
    }

    /**
     * An upload is due once interval ms have passed since the last one, on a network that the
     * sending preference allows; Wi-Fi first also allows any network after maxInterval ms.
     */
    public final boolean isSendDue(long lastSendTime, long interval, long maxInterval) {
        long elapsed = System.currentTimeMillis() - lastSendTime;
        if (elapsed < interval) {
            return false;
        }
        NetworkDetector detector = new NetworkDetector(RaltaTiaNdcSdk.appContext);
        if (!detector.isConnected()) {
            return false;
        }
        boolean onWifi = detector.getNetworkType().type == ConnectivityManager.TYPE_WIFI;
        switch (PreferenceManager.getSendingPreference()) {
            case 0:
                return onWifi;
            case 1:
                return true;
            default:
                return onWifi || elapsed >= maxInterval;
        }
    }

    /**
     * Whether a test's result is uploaded as soon as it is stored: on any network when the sending
     * preference allows mobile data, else only on Wi-Fi.
     */
    public static boolean shouldSendImmediately(@NonNull MeasurementManager.MeasurementClass measurementClass) {
        NetworkDetector detector = new NetworkDetector(RaltaTiaNdcSdk.appContext);
        if (!detector.isConnected()) {
            return false;
        }
        return PreferenceManager.getSendingPreference() == 1
                || detector.getNetworkType().type == ConnectivityManager.TYPE_WIFI;
    }
}

package com.raltatia.datacollection.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.NetworkDetector;
import com.raltatia.datacollection.utils.TelephonyUtils;

/**
 * The device's connection now: the active network's ConnectivityManager type (Wi-Fi, mobile) and
 * the mobile network type that TelephonyManager reports.
 */
public class ConnectionInfo {

    private final NetworkDetector networkDetector;
    private final TelephonyUtils telephonyUtils;

    public ConnectionInfo(@NonNull Context context, @NonNull TelephonyUtils telephonyUtils) {
        this.networkDetector = new NetworkDetector(context);
        this.telephonyUtils = telephonyUtils;
    }

    /**
     * ConnectivityManager's type of the active network; -1 for none.
     */
    public final int getConnectionType() {
        return networkDetector.getNetworkType().type;
    }

    /**
     * TelephonyManager's network type; 0 (unknown) without a telephony manager or permission.
     */
    public final int getNetworkType() {
        TelephonyManager manager = telephonyUtils.getTelephonyManager();
        if (manager == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        try {
            return manager.getNetworkType();
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }
}

package com.raltatia.datacollection.utils;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Interface used by the SDK to handle retrieving instances of telephony-related classes when
 * needed to perform certain tasks that require permission checks and/or API checks.
 */
public interface TelephonyUtils {

    /**
     * Intended to check which SubscriptionInfo matches the given TelephonyManager,
     * but does not guarantee a match will be produced.
     * If TelephonyManager#getSimSerialNumber() currently returns null, then null will be produced.
     *
     * @param telephonyManager the telephony manager whose SIM Integrated Circuit ID
     *                          will be matched.
     * @return current active telephony SubscriptionInfo,
     * otherwise <tt>null</tt> if the SDK is unable to determine the active
     * SubscriptionInfo.
     */
    @Nullable
    SubscriptionInfo getSubscriptionInfo(@NonNull final TelephonyManager telephonyManager);

    /**
     * If invoked on an Android 23 device or lower, it will return only one TelephonyManager.
     * This method is expected to deliver several TelephonyManagers only in Android 24 or higher
     * devices if there is more than one SubscriptionInfo available.
     *
     * @return {@link TelephonyManager} instances obtained from the device.
     */
    List<TelephonyManager> getTelephonyManagers();

    /**
     * Fetches the most relevant telephony manager in the device.
     * This may not be used at all if {@link TelephonyUtils#getTelephonyManagers()} is used instead.
     *
     * @return {@link TelephonyManager} instance or null.
     */
    TelephonyManager getTelephonyManager();

    /**
     * Null when no subscription service is available, so callers must check before use.
     */
    @Nullable
    SubscriptionManager getSubscriptionManager();

}

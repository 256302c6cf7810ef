/*
 * Gives telephony access on Android 24 and higher, with one TelephonyManager per active SIM
 * subscription. The constructor looks up the subscription and telephony system services once.
 * getTelephonyManagers builds a cached list that starts with the default manager and adds a
 * per-subscription manager for each active subscription whose subscriber ID differs from the
 * default one. getSubscriptionInfo pairs a manager with an active subscription by comparing its
 * SIM serial number to the subscription's ICCID. Both methods read subscription data only when
 * READ_PHONE_STATE is granted, and a SecurityException from an ID read becomes null.
 */
package com.raltatia.datacollection.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of TelephonyUtils for Android API 24 devices or higher.
 * Still capable of fetching a single instance of TelephonyManager but adds support for Multi-SIM.
 */

@RequiresApi(api = Build.VERSION_CODES.N)
public class SubscriptionTelephonyUtils implements TelephonyUtils {

    /**
     * Filled on the first getTelephonyManagers call that finds it empty. Nothing clears it, so
     * later calls return the same list even if SIMs or permissions change.
     */
    private List<TelephonyManager> telephonyManagers = new ArrayList<>();

    private Context context;
    private PermissionsManager permissionsManager;
    private SubscriptionManager subscriptionManager;
    private TelephonyManager telephonyManager;

    SubscriptionTelephonyUtils(@NonNull final Context context,
                               @NonNull final PermissionsManager permissionsManager) {
        this.context = context;
        this.permissionsManager = permissionsManager;
        // getSystemService can return null here. Both service fields are null-checked before they
        // are used.
        subscriptionManager = (SubscriptionManager)
                this.context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        telephonyManager = (TelephonyManager)
                this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @VisibleForTesting
    private void addTelephonyManager(@NonNull final TelephonyManager telephonyManager) {
        telephonyManagers.add(telephonyManager);
    }

    /**
     * Turns a denied subscriber ID read into null, so callers handle it the same way as an absent
     * ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Nullable
    private static String getSubscriberIdOrNull(@NonNull final TelephonyManager manager) {
        try {
            return manager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Nullable
    private static String getSimSerialNumberOrNull(@NonNull final TelephonyManager manager) {
        try {
            return manager.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Fetches the {@link SubscriptionInfo} for the {@link TelephonyManager} passed in.
     *
     * @param telephonyManager to identify the matching {@link SubscriptionInfo}.
     * @return {@link SubscriptionInfo} found for the {@link TelephonyManager} passed in,
     * <tt>null</tt> if subscriptionManager is <tt>null</tt> or if the active SIM is
     * not present.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Nullable
    @Override
    public final SubscriptionInfo getSubscriptionInfo(@NonNull final TelephonyManager telephonyManager) {

        if (subscriptionManager != null &&
                permissionsManager.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            final List<SubscriptionInfo> activeSubscriptions =
                    subscriptionManager.getActiveSubscriptionInfoList();

            // A null active list is treated as having no match.
            if (activeSubscriptions == null) {
                return null;
            }

            for (final SubscriptionInfo info : activeSubscriptions) {
                // If the serial number is null, no comparison succeeds and the method falls
                // through to null.
                final String iccid = getSimSerialNumberOrNull(telephonyManager);

                if (iccid != null && iccid.equals(info.getIccId())) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Delivers all the {@link TelephonyManager} instances available if the main
     * {@link TelephonyManager} of this instance exists.
     *
     * @return {@link List<TelephonyManager>} with as many {@link TelephonyManager}
     * instances as available in the device.
     */
    @SuppressLint("MissingPermission")
    @NonNull
    @Override
    public final List<TelephonyManager> getTelephonyManagers() {

        if (telephonyManagers.isEmpty()) {

            if (telephonyManager != null) {
                // The default manager is added first, even without the permission. While the
                // service exists, the list therefore holds at least this one manager.
                addTelephonyManager(telephonyManager);
                if (permissionsManager.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                    if (subscriptionManager != null) {
                        final String mainSubscriberId = getSubscriberIdOrNull(telephonyManager);

                        final List<SubscriptionInfo> activeSubscriptions =
                                subscriptionManager.getActiveSubscriptionInfoList();

                        // With no default subscriber ID there is nothing to compare against, so
                        // only the default manager is kept.
                        if (mainSubscriberId != null && activeSubscriptions != null) {
                            for (final SubscriptionInfo info : activeSubscriptions) {
                                final int infoSubscriptionId = info.getSubscriptionId();

                                // The local variable shadows the field, so the default manager is
                                // reached through this.telephonyManager.
                                final TelephonyManager telephonyManager =
                                        this.telephonyManager.createForSubscriptionId(
                                                infoSubscriptionId);

                                if (telephonyManager != null) {
                                    // Example with two SIMs: the active list usually also holds
                                    // the default subscription. Its derived manager reports the
                                    // same subscriber ID and is skipped, which leaves [default,
                                    // second]. A derived manager whose ID read returns null counts
                                    // as another subscriber and is added.
                                    final boolean isOtherSubscriber =
                                            !mainSubscriberId.equals(
                                                    getSubscriberIdOrNull(telephonyManager));
                                    if (isOtherSubscriber) {
                                        addTelephonyManager(telephonyManager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return telephonyManagers;
    }

    @Nullable
    @Override
    public final TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    /**
     * Null if the subscription service was unavailable at construction.
     */
    @Override
    public final SubscriptionManager getSubscriptionManager() {
        return subscriptionManager;
    }
}

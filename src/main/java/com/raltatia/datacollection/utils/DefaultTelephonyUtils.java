/*
 * Implements TelephonyUtils over the one TelephonyManager that the context supplies. The manager
 * is looked up once in the constructor and kept both on its own and as the only entry of a list.
 * Both subscription queries return null.
 */
package com.raltatia.datacollection.utils;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DefaultTelephonyUtils implements TelephonyUtils {

    @NonNull
    private Context context;

    private TelephonyManager telephonyManager;

    /**
     * Holds at most one manager and is filled only in the constructor. The getter returns this
     * same list object.
     */
    private List<TelephonyManager> telephonyManagers = new ArrayList<>();

    DefaultTelephonyUtils(@NonNull Context context) {

        this.context = context;

        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        // The null check keeps null out of the list, so a device without the telephony service
        // yields an empty list rather than a null entry.
        if (this.telephonyManager != null) {
            this.telephonyManagers.add(this.telephonyManager);
        }
    }

    @Nullable
    @Override
    public final SubscriptionInfo getSubscriptionInfo(@NonNull TelephonyManager telephonyManager) {
        // Returns null for every manager, so callers get no subscription details from this
        // implementation.
        return null;
    }

    @Override
    public final List<TelephonyManager> getTelephonyManagers() {
        return this.telephonyManagers;
    }

    @Nullable
    @Override
    public final TelephonyManager getTelephonyManager() {
        return this.telephonyManager;
    }

    @Nullable
    @Override
    public final SubscriptionManager getSubscriptionManager() {
        return null;
    }
}

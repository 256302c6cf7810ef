/*
 * Looks up the mobile network operator and SIM operator codes through TelephonyManager and caches
 * each one on first lookup, so later calls on the same instance return the stored value.
 */
package com.raltatia.datacollection.configurations;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

public class NetworkConfigImpl implements NetworkConfig {
    @Nullable
    private String simOperator;
    private String networkOperator;

    @Override
    @Nullable
    public final String getNetworkOperator(Context context) {
        // The empty fallback is cached too, so a first call with a null context leaves "" for the
        // life of this instance, even if a context is passed later.
        if (this.networkOperator == null) {
            String operator = "";
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    operator = telephonyManager.getNetworkOperator();
                }
            }
            this.networkOperator = operator;
        }
        return this.networkOperator;
    }

    @Override
    @Nullable
    public final String getSimOperator(Context context) {
        // Follows the same caching rules as getNetworkOperator, but reads the SIM's operator
        // instead of the registered network's.
        if (this.simOperator == null) {
            String operator = "";
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    operator = telephonyManager.getSimOperator();
                }
            }
            this.simOperator = operator;
        }
        return this.simOperator;
    }
}

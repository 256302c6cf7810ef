package com.raltatia.datacollection.utils;

import android.os.Build;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.permissions.PermissionsManager;

/**
 * Factory to deliver the optimal implementation of {@link TelephonyUtils} depending on the
 * running device's API level.
 */

public class TelephonyUtilsFactory {

    /**
     * Not instantiable; use getInstance().
     */
    private TelephonyUtilsFactory() {
    }

    /**
     * Delivers the optimal implementation of {@link TelephonyUtils} depending on the
     * running device's API level.
     * This instance will always be the same for as long as the application is alive.
     *
     * @return a {@link TelephonyUtils} instance, either
     * {@link SubscriptionTelephonyUtils} on Android 24+ or {@link DefaultTelephonyUtils}
     * otherwise.
     */
    public static TelephonyUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and class
     * initialisation makes that happen once. RaltaTiaNdcSdk.appContext must be set by then,
     * because it is read only this once.
     */
    private static final class InstanceHolder {

        /**
         * API 24 (N) is the switch point. Below it only a single manager is offered.
         */
        static final TelephonyUtils instance = Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.N ? new SubscriptionTelephonyUtils(
                RaltaTiaNdcSdk.appContext, PermissionsManager.getInstance()) :
                new DefaultTelephonyUtils(RaltaTiaNdcSdk.appContext);
    }

}

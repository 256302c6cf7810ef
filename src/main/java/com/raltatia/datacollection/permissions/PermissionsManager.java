/*
 * Provides one process-wide object that answers Android permission questions through a
 * PermissionsEvaluator chosen once, when the singleton is built. The choice depends on the
 * factory's recorded target SDK version and on the device API level. isGranted and the location
 * and Wi-Fi helpers turn the evaluator's code into a boolean, while getPermissionStatus returns
 * the code unchanged.
 */
package com.raltatia.datacollection.permissions;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

public class PermissionsManager {

    @NonNull
    private final PermissionsEvaluator evaluator;

    private PermissionsManager() {
        new PermissionsEvaluatorFactory();

        // PermissionChecker is used when the target version is known, at most 22, and the device runs API 23 or later
        evaluator = PermissionsEvaluatorFactory.targetSdkVersion != -1
                && PermissionsEvaluatorFactory.targetSdkVersion <= 22
                && Build.VERSION.SDK_INT >= 23
                ? new PermissionsEvaluatorWithPermissionChecker()
                : new PermissionsEvaluatorWithContextCompat();
    }

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static final class SingletonHolder {
        private static final PermissionsManager instance = new PermissionsManager();
    }

    @NonNull
    public static PermissionsManager getInstance() {
        return SingletonHolder.instance;
    }

    public final boolean isGranted(final String permission) {
        return evaluator.checkPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final int getPermissionStatus(final String permission) {
        return evaluator.checkPermission(permission);
    }

    public final boolean hasLocationPermission() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Needs CHANGE_WIFI_STATE together with either fine or coarse location.
     */
    public final boolean hasWifiScanPermission() {
        return isGranted(Manifest.permission.CHANGE_WIFI_STATE) && hasLocationPermission();
    }
}

/*
 * Reports the active network's type and whether it is connected. Both depend on the network-state
 * permission being granted and on the connectivity service being available. getNetworkType and
 * isConnected both read through getActiveNetworkInfo, which returns null when either of these is
 * missing. So no permission looks the same to callers as no network.
 */
package com.raltatia.datacollection.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.permissions.PermissionsManager;

public class NetworkDetector {
    @Nullable
    private ConnectivityManager connectivityManager;

    public NetworkDetector(@NonNull Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @VisibleForTesting
    @SuppressLint("MissingPermission")
    private NetworkInfo getActiveNetworkInfo() {
        // && binds tighter than ?:, so the lookup runs only when the permission is granted and the
        // service exists; otherwise the result is null.
        return PermissionsManager.getInstance().isGranted(Manifest.permission.ACCESS_NETWORK_STATE)
                && connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }

    @NonNull
    public final NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // The pair (-1, -1) stands for the case with no network info: no active network, no
        // permission, or no service.
        return info == null
                ? new NetworkType(-1, -1)
                : new NetworkType(info.getType(), info.getSubtype());
    }

    public final boolean isConnected() {
        if (!PermissionsManager.getInstance().isGranted(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }

        NetworkInfo activeNetworkInfo = getActiveNetworkInfo();
        // An active network that is still connecting or is suspended counts as not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

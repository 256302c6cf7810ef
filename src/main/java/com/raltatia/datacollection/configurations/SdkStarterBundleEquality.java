/*
 * Compares two job Bundles by delegating to RemoteConfigRetryJobService.areBundlesEqual, and is
 * marked as requiring API level 26 or higher.
 */
package com.raltatia.datacollection.configurations;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.raltatia.datacollection.jobs.BundleEquality;

@RequiresApi(api = Build.VERSION_CODES.O)
class SdkStarterBundleEquality implements BundleEquality {
    @Override
    public final boolean isEqual(@NonNull Bundle previousBundle, @NonNull Bundle newBundle) {
        return RemoteConfigRetryJobService.areBundlesEqual(previousBundle, newBundle);
    }
}

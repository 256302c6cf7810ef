/*
 * Supplies the job scheduling helper with an equality test. Under it, two job extras bundles match
 * only when they carry the same SDK start method code.
 */
package com.raltatia.datacollection;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.raltatia.datacollection.jobs.BundleEquality;

@RequiresApi(api = Build.VERSION_CODES.O)
class SdkStarterBundleEquality implements BundleEquality {

    @Override
    public final boolean isEqual(@NonNull Bundle bundle1, @NonNull Bundle bundle2) {
        return SdkStarterJobService.haveSameSdkMethod(bundle1, bundle2);
    }
}

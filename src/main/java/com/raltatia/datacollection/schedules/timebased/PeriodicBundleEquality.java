/*
 * Adapts PeriodicJobService.areBundlesEqual to BundleEquality, so two bundles count as equal
 * exactly when that static comparison returns true.
 */
package com.raltatia.datacollection.schedules.timebased;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.jobs.BundleEquality;

@SuppressLint("NewApi")
public class PeriodicBundleEquality implements BundleEquality
{
    @Override
    public final boolean isEqual(@NonNull Bundle bundle1, @NonNull Bundle bundle2)
    {
        return PeriodicJobService.areBundlesEqual(bundle1, bundle2);
    }
}

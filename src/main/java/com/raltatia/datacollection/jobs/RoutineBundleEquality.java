/*
 * Decides whether two job extras bundles describe the same routine request by delegating to
 * RoutineManagerHelper.areRequestsEqual, for duplicate-job checks.
 */
package com.raltatia.datacollection.jobs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.routines.RoutineManagerHelper;

public class RoutineBundleEquality implements BundleEquality {

    @Override
    public final boolean isEqual(@NonNull Bundle bundle, @NonNull Bundle otherBundle) {
        return RoutineManagerHelper.areRequestsEqual(bundle, otherBundle);
    }
}

package com.raltatia.datacollection.utils;

import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Short descriptions of bundles, intents and job parameters for the log messages.
 */
public final class LoggingUtils {

    private LoggingUtils() {
    }

    @NonNull
    public static String bundleToString(@Nullable Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    @NonNull
    public static String intentToString(@Nullable Intent intent) {
        return intent == null ? "null" : intent.getAction() + " " + bundleToString(intent.getExtras());
    }

    @NonNull
    public static String describe(@Nullable JobParameters params) {
        return params == null ? "null" : "job " + params.getJobId() + " " + bundleToString(params.getTransientExtras());
    }
}

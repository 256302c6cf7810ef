/*
 * Answers permission checks by passing the SDK's application context to
 * ContextCompat.checkSelfPermission and returning the platform's grant code.
 */
package com.raltatia.datacollection.permissions;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

public class PermissionsEvaluatorWithContextCompat implements PermissionsEvaluator {

    @Override
    public final int checkPermission(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(RaltaTiaNdcSdk.appContext, permission);
    }
}

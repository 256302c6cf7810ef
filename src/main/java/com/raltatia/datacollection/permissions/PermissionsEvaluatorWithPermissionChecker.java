/*
 * Answers permission checks through PermissionChecker.checkSelfPermission on the SDK's application
 * context, which also reports app-op denials as a separate code.
 */
package com.raltatia.datacollection.permissions;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

public class PermissionsEvaluatorWithPermissionChecker implements PermissionsEvaluator {

    @Override
    public final int checkPermission(@NonNull final String permission) {
        return PermissionChecker.checkSelfPermission(RaltaTiaNdcSdk.appContext, permission);
    }
}

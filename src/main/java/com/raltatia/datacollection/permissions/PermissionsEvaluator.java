package com.raltatia.datacollection.permissions;

import androidx.annotation.NonNull;

/**
 * Gives a permission's status as PackageManager codes it.
 */
public interface PermissionsEvaluator {

    int checkPermission(@NonNull String permission);
}

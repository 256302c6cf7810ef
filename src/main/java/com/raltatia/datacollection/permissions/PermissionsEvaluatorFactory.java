package com.raltatia.datacollection.permissions;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.utils.Utils;

/**
 * Reads the app's target SDK version, which decides how permissions are checked; -1 while it is
 * not known.
 */
public class PermissionsEvaluatorFactory {

    static int targetSdkVersion = -1;

    PermissionsEvaluatorFactory() {
        if (RaltaTiaNdcSdk.appContext != null) {
            targetSdkVersion = Utils.getTargetSdkVersion(RaltaTiaNdcSdk.appContext);
        }
    }
}

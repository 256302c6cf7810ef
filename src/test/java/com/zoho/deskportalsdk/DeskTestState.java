package com.zoho.deskportalsdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives each test a new Application but keeps static fields, so the package's
 * singletons (built on the first test's Application) are dropped before each test. Retrofit picks
 * its Android platform (callbacks on the main looper, as on a device) by java.vm.name, which here
 * is the host's, so it is made to read "Dalvik" while Retrofit's Platform class loads.
 */
public final class DeskTestState {

    private static final String[] SINGLETONS = {
            "com.zoho.deskportalsdk.ZohoDeskPortalSDK",
            "com.zoho.deskportalsdk.android.localdata.DeskFileHandler",
            "com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase",
            "com.zoho.deskportalsdk.android.util.DeskUtil",
            "com.zoho.deskportalsdk.android.util.NotificationUtil",
            "com.zoho.deskportalsdk.android.util.ZDeskConfigurationUtil",
            "com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository",
            "com.zoho.deskportalsdk.android.repository.DeskBaseRepository",
            "com.zoho.deskportalsdk.android.repository.DeskAPIProviderRepository",
            "com.zoho.accounts.clientframework.IAMClientSDK",
    };

    private DeskTestState() {
    }

    public static void reset() throws Exception {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, DeskTestState.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field deskKey = Class.forName("com.zoho.deskportalsdk.android.localdata.DeskFileHandler").getDeclaredField("deskKey");
        deskKey.setAccessible(true);
        deskKey.set(null, "");
    }
}

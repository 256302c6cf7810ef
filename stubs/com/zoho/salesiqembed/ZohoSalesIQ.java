// Stand-in for the SalesIQ chat SDK (no registry serves it; chat is not rebuilt): it reports that chat is unavailable.
package com.zoho.salesiqembed;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ZohoSalesIQ {

    private static final String TAG = "ZohoSalesIQ";

    public static void init(Application application, String appKey, String accessKey) {
        Log.w(TAG, "SalesIQ chat is not available in this build");
    }

    public static void forceInitialiseSDK() {
        Log.w(TAG, "SalesIQ chat is not available in this build");
    }

    public static void clearData(Context context) {
    }

    public static class Visitor {

        public static void setName(String name) {
        }

        public static void setEmail(String email) {
        }

        public static void setContactNumber(String number) {
        }
    }

    public static class Chat {

        public static void setDepartments(List<String> departments) {
        }
    }
}

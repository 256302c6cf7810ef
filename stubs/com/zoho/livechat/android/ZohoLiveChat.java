// Stand-in for the SalesIQ live-chat SDK (no registry serves it; chat is not rebuilt): opening chat reports that it is unavailable.
package com.zoho.livechat.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zoho.commons.ChatComponent;

import java.util.Locale;
import java.util.Map;

public class ZohoLiveChat {

    private static final String UNAVAILABLE = "Chat is not available";

    public static class Chat {

        public static void open(Activity activity) {
            Toast.makeText(activity, UNAVAILABLE, Toast.LENGTH_SHORT).show();
        }

        public static void show() {
            Log.w("ZohoLiveChat", UNAVAILABLE);
        }

        public static void setFloatingChatButtonVisibility(boolean visible) {
        }

        public static void setLanguage(Locale locale) {
        }

        public static void setVisibility(ChatComponent component, boolean visible) {
        }
    }

    public static class Notification {

        public static void enablePush(String token, boolean isTestDevice) {
        }

        public static void disablePush(String token, boolean isTestDevice) {
        }

        public static void handle(Context context, Map message, int icon) {
        }
    }
}

/*
 * Routes map-app notifications to DirectionNotification.post. For Google Maps it picks a parsing
 * path by the cached app version code: newer builds read RemoteViews text through
 * NotificationListenerParser.parseGoogleMapsNotification, and older builds split the second text
 * entry by lines. For the com.here.app.maps package, text is posted only when the first entry
 * holds a digit. True is returned only by the older Google Maps path and the Here path when they
 * post.
 */
package com.allefen.automate.notifications;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.filters.PackageFilter;

import java.util.ArrayList;
import java.util.List;

public class NotificationAccessibilityParser {

    private static String LOGTAG = "NotificationAcessParser";
    private static int googleMapsVersionCode = -1;

    public static boolean parse(Notification notification, Context context, String packageName, List<String> text, Drawable appIcon) {
        if ("com.google.android.apps.maps".equals(packageName)) {

            // If Google Maps is the msgSource then we need to check if it is a Directions notification.
            if (googleMapsVersionCode < 0) {
                // The version code is fetched once and cached in the static field for later calls.
                googleMapsVersionCode = AppUtils.getVersionCode("com.google.android.apps.maps", context);
            }

            if (googleMapsVersionCode >= 923000000) {
                List<String> contentList = new ArrayList<>();
                Bitmap[] iconList = new Bitmap[1];

                NotificationListenerParser.parseGoogleMapsNotification(notification, contentList, iconList);

                // Builds at or above 934000000 with exactly four text entries skip entry 0 and use
                // entries 1 and 2 as the title and entry 3 as the subtitle. Otherwise, more than
                // two entries use entries 0 to 2.
                if (googleMapsVersionCode >= 934000000 && contentList.size() == 4) {
                    String title = contentList.get(1) + " - " + contentList.get(2);
                    String subtitle = contentList.get(3);


                    appIcon = new BitmapDrawable(context.getResources(), iconList[0]);
                    DirectionNotification.post(context, title, subtitle, packageName, appIcon);

                } else if (contentList.size() > 2) {
                    String title = contentList.get(0) + " - " + contentList.get(1);
                    String subtitle = contentList.get(2);


                    appIcon = new BitmapDrawable(context.getResources(), iconList[0]);
                    DirectionNotification.post(context, title, subtitle, packageName, appIcon);
                }

            }  else if (text != null && text.size() > 1) {

                String[] s = text.get(1).split("\n"); // Exit onto, Left Ternstie Strabe - Hannover Nord - 29 km - 27 min - 09:41

                // At least three lines are needed, since the first line becomes the title and the
                // third the subtitle.
                if (s.length > 2) {
                    String title = s[0]; // Exit onto, Left Ternstie Strabe (268m)
                    String subtitle = s[2]; // 18 minutes, 13 km
                    DirectionNotification.post(context, title, subtitle, packageName, appIcon);
                    return true;
                }
            }
        }

        if  ("com.here.app.maps".equals(packageName) && text != null && text.size() > 1) {
            String test = text.get(0);
            String subtitle = text.get(1);

            Log.i(LOGTAG, "Title:" + test);
            Log.i(LOGTAG, "Info:" + subtitle);

            // The title must contain at least one digit, so "200 m" passes while "Turn left" is
            // not posted.
            if (test != null && test.matches(".*\\d+.*")) {
                DirectionNotification.post(context, test, subtitle, packageName, appIcon);
                return true;
            }
        }

        return PackageFilter.isBlocked(packageName) ? false: false;
    }
}

/*
 * Turns a navigation notification's title and subtitle into the shared DIRECTION menu item. post
 * stores the context, wraps direction words and capitalised street words in <b> tags, picks an
 * icon, and then shows the item through BaseActivity. The icon comes from the notifying app, from
 * the drawable passed in, or, for Google Maps below a cached version code, from
 * googleMapsDrawable. googleMapsDrawable matches localized direction words in the text through
 * contains. All state is static and shared by every call, and post must run first, since it sets
 * the mContext that the helpers read.
 */
package com.allefen.automate.notifications;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.managers.MenuManager;
import com.allefen.automate.menus.MenuItem2;
import com.allefen.automate.settings.PreferenceHelper;

import java.util.Arrays;
import java.util.List;

public class DirectionNotification {

    /**
     * Set on every post call and read by contains and googleMapsDrawable, so those helpers cannot
     * run before the first post.
     */
    private static Context mContext;
    /**
     * Built once, on the first post, from that call's context, so the localized words stay as they
     * were resolved then for as long as the class is loaded.
     */
    private static String[] BOLD_WORDS;
    private static String LOGTAG = "DirectionNotification";
    /**
     * -1 means not yet fetched; post fills it the first time a Google Maps notification reaches
     * the icon step, and later calls reuse the cached value.
     */
    private static int googleMapsVersionCode = -1;

    /**
     * Reports whether notifTitle contains the string AppUtils.matchWord returns for test. Only
     * when test equals the dir_lane word, ignoring case, is test + "s" also tried, so both the
     * singular and the plural lane word match.
     */
    private static boolean contains(String notifTitle, String test) {
        List<String> checkWithS = Arrays.asList(mContext.getString(R.string.dir_lane));
        for(String s : checkWithS) {
            if (test.equalsIgnoreCase(s)) {
                // Used when a singular easily pluralizes such as "Lane"
                return notifTitle.contains(AppUtils.matchWord(notifTitle, test)) || notifTitle.contains(AppUtils.matchWord(notifTitle, test + "s"));
            }
        }
        return notifTitle.contains(AppUtils.matchWord(notifTitle, test));
    }

    /**
     * Gets the home item for directions
     * @return Home item for directions
     */
    public static MenuItem2 getDirectionHomeItem() {
        return MenuManager.getHomeItem(MenuItem2.ItemType.DIRECTION);
    }

    /**
     * Maps direction text to an arrow drawable. The chain is ordered and the first matching branch
     * wins, so a title holding both the roundabout word and the right word gets the roundabout
     * icon. Combined checks such as right plus lane come before the lone exit test and the final
     * plain left or right fallback. Every branch assigns resId, so its starting value never
     * reaches the return.
     */
    private static Drawable googleMapsDrawable(String notifTitle) {

        int resId = R.drawable.dir_exit_right;

        // Lower-cased once so every contains call below tests the same text.
        String title = notifTitle.toLowerCase();

        if (contains(title, mContext.getString(R.string.dir_head)) || contains(title, mContext.getString(R.string.dir_continue))) {
            resId = R.drawable.dir_continue;
        } else if (contains(title, mContext.getString(R.string.dir_roundabout))) {
            // The roundabout arrow follows the driving side held in BaseActivity.driveOnRight.
            resId = BaseActivity.driveOnRight ? R.drawable.dir_round_right: R.drawable.dir_round_left;
        } else if (contains(title, mContext.getString(R.string.dir_merge))) {
            resId = R.drawable.dir_merge;
        } else if (contains(title, mContext.getString(R.string.dir_right)) && contains(title, mContext.getString(R.string.dir_lane))) {
            resId = R.drawable.dir_exit_right;
        } else if (contains(title, mContext.getString(R.string.dir_left)) && contains(title, mContext.getString(R.string.dir_lane))) {
            resId = R.drawable.dir_exit_left;
        } else if (contains(title, mContext.getString(R.string.dir_right)) && contains(title, mContext.getString(R.string.dir_keep))) {
            resId = R.drawable.dir_keep_right;
        } else if (contains(title, mContext.getString(R.string.dir_left)) && contains(title, mContext.getString(R.string.dir_keep))) {
            resId = R.drawable.dir_keep_left;
        } else if (contains(title, mContext.getString(R.string.dir_exit)) && contains(title, mContext.getString(R.string.dir_right))) {
            resId = R.drawable.dir_exit_right;
        } else if (contains(title, mContext.getString(R.string.dir_exit)) && contains(title, mContext.getString(R.string.dir_left))) {
            resId = R.drawable.dir_exit_left;
        } else if (contains(title, mContext.getString(R.string.dir_slight)) && contains(title, mContext.getString(R.string.dir_right))) {
            resId = R.drawable.dir_slight_right;
        } else if (contains(title, mContext.getString(R.string.dir_slight)) && contains(title, mContext.getString(R.string.dir_left))) {
            resId = R.drawable.dir_slight_left;
        } else if (contains(title, mContext.getString(R.string.dir_ramp)) && contains(title, mContext.getString(R.string.dir_right))) {
            resId = R.drawable.dir_exit_right;
        } else if (contains(title, mContext.getString(R.string.dir_ramp)) && contains(title, mContext.getString(R.string.dir_left))) {
            resId = R.drawable.dir_exit_left;
        } else if (contains(title, mContext.getString(R.string.dir_u_turn))) {
            resId = R.drawable.dir_u_left;
        } else if (contains(title, mContext.getString(R.string.dir_exit))) {
            // Make sure we check for 'exit' last because some other words contain it
            resId = !BaseActivity.driveOnRight ? R.drawable.dir_exit_left: R.drawable.dir_exit_right;
        } else {
            if (contains(title, mContext.getString(R.string.dir_left))) {
                resId = R.drawable.dir_left;
            } else if (contains(title, mContext.getString(R.string.dir_right))) {
                resId = R.drawable.dir_right;
            } else {
                // Text with neither a left nor a right word falls back to the continue arrow.
                resId = R.drawable.dir_continue;
            }
        }

        return mContext != null ? mContext.getResources().getDrawable(resId) : null;
    }

    /**
     * Posts a menu item based on directions from a application-sourced notification.
     * The title and subtitle must be set, otherwise the direction item is hidden.
     *
     * @param context Context for this notification
     * @param title Title of the direction notification
     * @param subtitle Subtitle of the direction notification
     * @param packageName Package name of the direction notification source
     * @param largeIcon Icon shown for the direction
     */
    public static void post(Context context, String title, String subtitle, String packageName, Drawable largeIcon) {
        // Must be set before BOLD_WORDS is built or any helper reads mContext.
        mContext = context;

        if (BOLD_WORDS == null) {
            BOLD_WORDS = new String[] {
                    mContext.getString(R.string.dir_left),
                    mContext.getString(R.string.dir_right),
                    mContext.getString(R.string.dir_slightly),
                    mContext.getString(R.string.dir_slight),
                    mContext.getString(R.string.dir_north),
                    mContext.getString(R.string.dir_south),
                    mContext.getString(R.string.dir_east),
                    mContext.getString(R.string.dir_west),
                    mContext.getString(R.string.dir_northeast),
                    mContext.getString(R.string.dir_northwest),
                    mContext.getString(R.string.dir_southeast),
                    mContext.getString(R.string.dir_southwest)
            };
        }

        // A disabled direction item returns here, before the empty-text check, so it is neither
        // shown nor hidden.
        if (MenuManager.isDisabled(MenuItem2.ItemType.DIRECTION)) {
            return;
        }

        // Missing or empty text hides the item and returns without changing its title, subtitle or
        // icon.
        if (title == null || title.isEmpty() || subtitle == null || subtitle.isEmpty()) {
            BaseActivity.hideItem(MenuManager.getItem(MenuItem2.ItemType.DIRECTION, false));
            return;
        }


        MenuItem2 directionHome = getDirectionHomeItem();

        // Without a home item there is nothing to fill, so nothing is posted.
        if (directionHome == null) return;

        boolean googleMaps_2_10_2;
        googleMaps_2_10_2 = "com.google.android.apps.maps".equals(packageName)
                && googleMapsVersionCode >= 923009224;

        // Kept before any <b> markup is added, so the icon matching below sees the plain text.
        String originalTitle = title;

        for (String s : BOLD_WORDS) {

            // String.replace wraps every case-sensitive occurrence of s in the title, not only the
            // match that was found.
            if (title.contains(AppUtils.matchWord(title, s))) {
                title = title.replace(s, "<b>" + s + "</b>");
            }
        }

        // Worked example: for a title "Head toward - Main Street" with no markup added, indexOf
        // finds " - " at 11, so substrInd is 14 and subStr is "Main Street". With no " - " at all,
        // indexOf returns -1 and substrInd becomes 2, so subStr is the title minus its first two
        // characters.
        int substrInd = title.indexOf(" - ") + 3;
        String subStr = title.substring(substrInd, title.length());
        String[] words = subStr.split(" ");

        int incrementI = 1;

        // The first element of words[] is only parsed for newer Google Maps versions
        if (googleMaps_2_10_2) {
            incrementI = 0;
        }

        // In the example, words is ["Main", "Street"]; with incrementI at 1 only "Street" is
        // checked. Each checked word longer than one character that starts upper-case is bolded
        // wherever it occurs in the title.
        for (int i = incrementI; i < words.length; i++) {
            if (words[i].length() > 1 && Character.isUpperCase(words[i].charAt(0))) {
                title = title.replace(words[i], "<b>" + words[i] + "</b>");
            }
        }


        directionHome.setTitle(title);
        directionHome.setSubtitle(subtitle);


        Drawable appIcon;
        try {
            // Throws NameNotFoundException when packageName is not installed. The catch then skips
            // setting the icon and the package name, but the item is still shown below.
            appIcon = AutoMateApplication.getInstance().getPackageManager().getApplicationIcon(packageName);
            directionHome.setAppIcon(AppUtils.toBitmap(appIcon));

            if ("com.here.app.maps".equals(packageName)) {
                // Here maps keeps the icon passed in with the notification
            } else if ("com.google.android.apps.maps".equals(packageName)) {
                // The version code is fetched lazily and cached in the static field for later
                // calls.
                if (googleMapsVersionCode < 0 ) {
                    googleMapsVersionCode = AppUtils.getVersionCode("com.google.android.apps.maps", mContext);
                }

                // At or above 923009224 the drawable passed in by the caller is kept.
                if (googleMapsVersionCode < 923009224) {
                    // Older Google Maps versions get an icon picked from the direction text
                    largeIcon = googleMapsDrawable(originalTitle);
                }
            } else {
                // Apps other than the two map packages show their own launcher icon.
                largeIcon = appIcon;
            }

            directionHome.setIcon(AppUtils.toBitmap(largeIcon));
            directionHome.setPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOGTAG, "" + e.getLocalizedMessage());
        }

        // Both preferences default to true when unset, and only Google Maps notifications trigger
        // the return. Clearing the flag stops later posts from repeating the return while it stays
        // false.
        if (PreferenceHelper.getBoolean("RETURNED_AFTER_NAVIGATION", true)
                && "com.google.android.apps.maps".equals(packageName)
                && PreferenceHelper.getBoolean("pref_return_after_nav", true)) {

            AppUtils.returnToApp(mContext);
            PreferenceHelper.putBoolean("RETURNED_AFTER_NAVIGATION", false);
        }

        BaseActivity.directionShown = true;
        BaseActivity.showItem(directionHome, true);
    }
}

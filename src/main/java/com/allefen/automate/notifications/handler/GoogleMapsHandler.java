/*
 * Turns Google Maps navigation notifications into direction-card updates. handle() goes on only
 * when Google Maps is the chosen navigation app and at least a second has passed since the last
 * handled notification. It then picks a direction line and a title from the notification body,
 * choosing the layout by the installed Maps version code, which is looked up once and cached.
 * Direction words and capitalised words are wrapped in bold tags, and an icon is chosen before
 * updateDirectionHomeItem and updateDirections are called. cancel() clears the direction card and
 * stops the router once navigation is no longer in progress.
 */
package com.allefen.automate.notifications.handler;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.ui.AppCard;

/**
 * Modern Maps handler will automatically
 * detect the latest Maps version
 */
public class GoogleMapsHandler extends NotificationHandler {

  /**
   * Built once when the class loads, from string resources, so the words follow the locale in
   * effect at that moment.
   */
  private static String[] BOLD_WORDS = new String[]{
      AppUtils.getFormattedString(R.string.dir_left),
      AppUtils.getFormattedString(R.string.dir_right),
      AppUtils.getFormattedString(R.string.dir_slightly),
      AppUtils.getFormattedString(R.string.dir_slight),
      AppUtils.getFormattedString(R.string.dir_north),
      AppUtils.getFormattedString(R.string.dir_south),
      AppUtils.getFormattedString(R.string.dir_east),
      AppUtils.getFormattedString(R.string.dir_west),
      AppUtils.getFormattedString(R.string.dir_northeast),
      AppUtils.getFormattedString(R.string.dir_northwest),
      AppUtils.getFormattedString(R.string.dir_southeast),
      AppUtils.getFormattedString(R.string.dir_southwest)
  };

  private final BaseRouteController autoMateRouter;
  private final LocationTracker roadInfo;
  /**
   * Starts at 0, so the first notification always passes the one-second throttle.
   */
  private long lastHandledNotificationTime;
  /**
   * -1 marks that the version code has not been looked up yet.
   */
  private int googleMapsVersionCode = -1;

  public GoogleMapsHandler(Context ctx, LocationTracker roadInfo, BaseRouteController amRouteHandler) {
    super(ctx);
    this.autoMateRouter = amRouteHandler;
    this.roadInfo = roadInfo;
  }

  /**
   * Use this instead of contains() in order to get around
   * misleading contains parsing with "left" in "roadbeaLEFT"
   *
   * @return True if input contains match
   */
  private static boolean contains(String string, String substring) {
    // Only the lane word also accepts a plural form.
    String[] lookups = new String[]{
        AppUtils.getFormattedString(R.string.dir_lane)
    };

    for (String lookup : lookups) {
      if (substring.equalsIgnoreCase(lookup)) {
        // For the lane word, both "lane" and "lanes" count as a match.
        return (string.contains(AppUtils.padWithSpaces(string, substring)) || string.contains(AppUtils.padWithSpaces(string, substring + "s")));
      }
    }

    // The substring is passed through AppUtils.padWithSpaces before matching, which is meant to
    // keep a word like "left" from matching inside a longer word.
    return string.contains(AppUtils.padWithSpaces(string, substring));
  }

  /**
   * Evaluate Google Maps version code
   *
   * @return Maps version code integer
   */
  private int getGoogleMapsVersionCode() {
    // Only a non-negative result stays cached; a negative result from getVersionCode means the
    // lookup runs again on the next call.
    if (googleMapsVersionCode < 0) {
      googleMapsVersionCode = AppUtils.getVersionCode("com.google.android.apps.maps");
    }

    return googleMapsVersionCode;
  }

  /**
   * Generates full Google Maps direction icon
   *
   * @param directionLine Full line containing direction string
   * @return The resource to be used for the drawable
   */
  private Drawable googleMapsDrawable(String directionLine) {
    // String.contains is case-sensitive, so matches here rely on the resource strings being
    // lowercase too.
    String info = directionLine.toLowerCase();
    int mapsImageResource;

    // The first matching branch wins, so order decides the icon; for example, "slight left onto
    // Main" matches no head, continue, lane, keep, exit or ramp branch and gets maneuver_16 before
    // the plain left check is reached.
    if (contains(info, AppUtils.getFormattedString(R.string.dir_head)) || contains(info, AppUtils.getFormattedString(R.string.dir_continue))) {
      mapsImageResource = R.drawable.maneuver_07;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_roundabout))) {
      mapsImageResource = R.drawable.maneuver_26;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_merge))) {
      mapsImageResource = R.drawable.maneuver_25;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_right)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_lane))) {
      mapsImageResource = R.drawable.maneuver_20;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_left)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_lane))) {
      mapsImageResource = R.drawable.maneuver_21;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_right)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_keep))) {
      mapsImageResource = R.drawable.maneuver_20;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_left)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_keep))) {
      mapsImageResource = R.drawable.maneuver_21;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_exit)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_right))) {
      mapsImageResource = R.drawable.maneuver_20;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_exit)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_left))) {
      mapsImageResource = R.drawable.maneuver_21;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_slight)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_right))) {
      mapsImageResource = R.drawable.maneuver_09;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_slight)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_left))) {
      mapsImageResource = R.drawable.maneuver_16;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_ramp)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_right))) {
      mapsImageResource = R.drawable.maneuver_20;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_ramp)) &&
        contains(info, AppUtils.getFormattedString(R.string.dir_left))) {
      mapsImageResource = R.drawable.maneuver_21;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_u_turn))) {
      mapsImageResource = R.drawable.maneuver_13;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_exit))) {
      // A bare exit with no side named takes its icon from whether roadInfo is enabled.
      if (roadInfo.enabled) {
        mapsImageResource = R.drawable.maneuver_20;
      } else {
        mapsImageResource = R.drawable.maneuver_21;
      }

    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_left))) {
      mapsImageResource = R.drawable.maneuver_15;
    } else if (contains(info, AppUtils.getFormattedString(R.string.dir_right))) {
      mapsImageResource = R.drawable.maneuver_10;
    } else {
      // Any line with no recognised direction word gets the same icon as head or continue.
      mapsImageResource = R.drawable.maneuver_07;
    }

    return AppUtils.getDrawableCompat(mapsImageResource);
  }

  @Override
  public void cancel(String packageName, int id, boolean inProgress) {
    // If we are not a reposted notification, have the Router cancel it.
    AppCard directionItem = HomeItemFactory.getHomeItem(AppCard.CardType.DIRECTION, false);
    // A card is cleared only when the notification is not in progress and a direction card exists.
    if (null != directionItem && !inProgress) {
      BaseActivity.removeNotification(directionItem);
      // The router is marked inactive and stopped before ROUTE_COMPLETED is broadcast.
      autoMateRouter.setActive(false);
      autoMateRouter.stop();

      Intent routeCompletedIntent = new Intent("com.allefen.automate.ROUTE_COMPLETED");
      AppUtils.sendLocalBroadcast(routeCompletedIntent);
    }

  }

  @Override
  public void handle(AMNotification wearableInfo, Notification sbn) {
    // Any exception during parsing is caught and logged, so a notification in an unexpected format
    // cannot escape this method.
    try {
      // Don't handle this notification if we're not currently using Google Maps.
      if (!TextUtils.equals(MapUtils.getNavAppPackage(), "com.google.android.apps.maps")) {
        return;
      }

      // Ignore notifications arriving within a second of the last handled one
      if (System.currentTimeMillis() - lastHandledNotificationTime < 1000) {
        return;
      }

      // The time is stored before parsing, so notifications that yield no direction still count
      // toward the throttle.
      lastHandledNotificationTime = System.currentTimeMillis();

      String googleMapDir = null;
      String googleMapTitle = null;

      // Evaluate title, direction and vicinity
      if (getGoogleMapsVersionCode() >= 934000000 && wearableInfo.getBody().size() == 4) {
        // Newer layout with four body lines, for example [a, b, c, d], gives direction "b - c" and
        // title "d".
        googleMapDir = wearableInfo.getBody().get(1) + " - " + wearableInfo.getBody().get(2);
        googleMapTitle = wearableInfo.getBody().get(3);
      } else if (getGoogleMapsVersionCode() >= 923000000 && wearableInfo.getBody().size() > 2) {
        // Layout with three or more body lines, for example [a, b, c], gives direction "a - b" and
        // title "c".
        googleMapDir = wearableInfo.getBody().get(0) + " - " + wearableInfo.getBody().get(1);
        googleMapTitle = wearableInfo.getBody().get(2);
      } else if (wearableInfo.getBody().size() > 1) {
        // Old version of google maps
        String[] bodyHtml = wearableInfo.getBody().get(1).split("\n");
        if (bodyHtml.length > 2) {
          googleMapDir = bodyHtml[0];
          googleMapTitle = bodyHtml[2];
        }
      }

      // Only handle directions whose title starts with a distance
      if (!TextUtils.isEmpty(googleMapDir) && !TextUtils.isEmpty(googleMapTitle) && Character.isDigit(googleMapTitle.charAt(0))) {
        // Find and bold direction words
        for (String word : BOLD_WORDS) {
          // The word is quoted and fenced by word boundaries, so it is replaced only as a whole
          // word. quoteReplacement stops any $ or \ in a localised word from being read as a group
          // reference.
          if (googleMapDir.contains(AppUtils.padWithSpaces(googleMapDir, word))) {
            googleMapDir = googleMapDir.replaceAll("\\b" + Pattern.quote(word) + "\\b", Matcher.quoteReplacement("<b>" + word + "</b>"));
          }
        }

        // Takes the text after the first " - " and splits it on spaces; "Turn <b>left</b> - Main
        // St" gives ["Main", "St"].
        String[] directionParts = googleMapDir.substring(googleMapDir.indexOf(" - ") + 3, googleMapDir.length()).split(" ");

        // Older versions skip the first word. A word of two or more characters starting with an
        // uppercase letter is bolded everywhere it occurs in googleMapDir, because replace changes
        // every occurrence. The cached field is already set here, since getGoogleMapsVersionCode
        // ran above.
        for (int i = (googleMapsVersionCode >= 923009224 ? 0 : 1); i < directionParts.length; i++) {
          if (directionParts[i].length() > 1 && Character.isUpperCase(directionParts[i].charAt(0))) {
            googleMapDir = googleMapDir.replace(directionParts[i], "<b>" + directionParts[i] + "</b>");
          }
        }

        // The latest version of Maps includes the maneuver icon (from 9.23.9224 and up)
        Drawable mPrevLastDrawable;
        // Versions from 923009224 supply the maneuver bitmap as the notification icon; older
        // versions get an icon from the keyword mapping.
        if (googleMapsVersionCode >= 923009224) {
          mPrevLastDrawable = new BitmapDrawable(context.getResources(), wearableInfo.getIcon());
        } else {
          mPrevLastDrawable = googleMapsDrawable(googleMapDir);
        }

        // Remove ignore keywords
        googleMapDir = googleMapDir.replace("Exit navigation - ", "");

        // Update the direction card and directions
        updateDirectionHomeItem(googleMapDir, googleMapTitle, wearableInfo.getPackageName(), mPrevLastDrawable, autoMateRouter);
        // The card and the directions receive the same text, title and icon.
        updateDirections(googleMapDir, googleMapTitle, mPrevLastDrawable);
      }
    } catch (Exception e) {
      // Logged through AppUtils instead of rethrown, so the caller carries on with later
      // notifications.
      AppUtils.logException(e, "Exception in GoogleMapsHandler.handle()");
    }
  }
}

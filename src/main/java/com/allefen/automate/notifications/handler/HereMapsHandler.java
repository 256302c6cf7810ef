package com.allefen.automate.notifications.handler;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.ui.AppCard;

/**
 * Handles Here Maps navigation notifications
 */
public class HereMapsHandler extends NotificationHandler {

  private final BaseRouteController autoMateRouter;

  public HereMapsHandler(Context ctx, BaseRouteController amRouteHandler) {
    super(ctx);
    this.autoMateRouter = amRouteHandler;
  }

  @Override
  public void cancel(String packageName, int id, boolean inProgress) {
    // If we are not a reposted notification, have the Router cancel it.
    AppCard directionItem = HomeItemFactory.getHomeItem(AppCard.CardType.DIRECTION, false);
    // Only the card and the router's active flag are cleared. Unlike the Google Maps handler, the
    // router is not stopped and no route-completed broadcast is sent.
    if (null != directionItem && !inProgress) {
      BaseActivity.removeNotification(directionItem);
      autoMateRouter.setActive(false);
    }
  }

  /**
   * Handle incoming Here Maps notification
   */
  @Override
  public void handle(AMNotification wearableInfo, Notification sbn) {

    // Ignore all notifications that are not part of Here Maps
    if (!TextUtils.equals(MapUtils.getNavAppPackage(), "com.here.app.maps")) {
      return;
    }

    // Only handle notifications whose title contains a number
    if (wearableInfo.getBody().size() > 0 && wearableInfo.getTitle() != null && wearableInfo.getTitle().matches(".*\\d+.*")) {
      String directionInfo = wearableInfo.getTitle();
      String currentVicinity = wearableInfo.getBody().get(0);
      // Here Maps supplies the maneuver icon itself, so the notification icon is used as is.
      BitmapDrawable mPrevLastDrawable = new BitmapDrawable(context.getResources(), wearableInfo.getIcon());

      // Update the direction card and directions
      updateDirectionHomeItem(directionInfo, currentVicinity, wearableInfo.getPackageName(), mPrevLastDrawable, autoMateRouter);
      updateDirections(directionInfo, currentVicinity, mPrevLastDrawable);
    }
  }
}

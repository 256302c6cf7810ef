/*
 * Abstract base for handlers that process notifications of one kind. Subclasses implement handle
 * for posted notifications and cancel for removed ones. They also inherit two helpers that publish
 * navigation updates: one updates the direction card on the home screen, and the other replaces
 * the shared directions list and broadcasts the change. The context passed to the constructor is
 * kept for subclasses.
 */
package com.allefen.automate.notifications.handler;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.bottomsheet.SheetItem;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.ui.AppCard;

public abstract class NotificationHandler {

   private static final String LOGTAG = "";

   protected Context context;


   public NotificationHandler(Context context) {
      this.context = context;
   }

   /**
    * Receives both the app's wrapper and the raw framework notification.
    */
   public abstract void handle(AMNotification amNotification, Notification notification);

   public abstract void cancel(String packageName, int notificationId, boolean canBeCancelled);


   protected void updateDirectionHomeItem(String title, String subTitle, String packageName, Drawable icon ,BaseRouteController routeController) {
      try {
         // When both texts are empty, the direction card is removed. A single non-empty text is
         // enough to keep it.
         if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
            // remove notification
            BaseActivity.removeNotification(HomeItemFactory.createCard(AppCard.CardType.DIRECTION, false));
            return;
         }
         AppCard directionCard = HomeItemFactory.getCard(AppCard.CardType.DIRECTION);
         // Without an existing direction card, nothing is updated and the route controller is not
         // activated.
         if (directionCard == null) return;
         directionCard.setTitle(title);
         directionCard.setSubtitle(subTitle);

         // get application icon
         final PackageManager pm = AutoMateApplication.getAppContext().getPackageManager();
         // Two images are set: the source app's launcher icon becomes the card bitmap, and the
         // supplied step icon is saved separately.
         Bitmap bmp = AppUtils.drawableToBitmap(pm.getApplicationIcon(packageName));
         directionCard.setBitmap(bmp);
         directionCard.saveIcon(AppUtils.drawableToBitmap(icon));
         directionCard.setPackageName(packageName);
         routeController.setActive(true);

         BaseActivity.refreshNotification(directionCard, true);
      } catch (Exception e) {
         // Errors such as an unknown package in getApplicationIcon are logged rather than thrown
         // to the caller.
         AppUtils.logException(e, "Exception in ");
      }
   }

   protected void updateDirections(String title, String subTitle, Drawable icon) {
      // Clearing first means any previous steps are replaced by this one step.
      PlacesListener.directionsSteps.clear();
      PlacesListener.directionsSteps.add(
            new SheetItem()
                  .setRouterType(SheetItem.RouterType.EXTERNAL_ROUTER_SUPPORTED)
                  .setTitle(title)
                  .setSubtitle(subTitle)
                  .setIcon(icon));

      // The local broadcast tells in-process listeners that the shared step list has changed.
      AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.ROUTE_DIRECTIONS_UPDATED"));
   }
}

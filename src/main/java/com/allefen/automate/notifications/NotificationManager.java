/*
 * Routes notifications posted and removed by other apps to handlers chosen by package name. The
 * constructor fills a static package-to-handler map; packages that are not in the map are ignored.
 * onNotificationReceived runs parse, which collects text lines, a title and an icon into an
 * AMNotification, first from the RemoteViews through reflection and then from the notification
 * extras. It then tags the result with the package and ID and passes it to the handler together
 * with the raw Notification. A notification that fails to parse is dropped.
 */
package com.allefen.automate.notifications;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.notifications.handler.AMNotification;
import com.allefen.automate.notifications.handler.GoogleMapsHandler;
import com.allefen.automate.notifications.handler.HereMapsHandler;
import com.allefen.automate.notifications.handler.MessagingAppsHandler;
import com.allefen.automate.notifications.handler.NotificationHandler;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class NotificationManager {
    /**
     * Static, so each construction replaces the map, and the handlers built last serve every
     * instance.
     */
    private static HashMap<String, NotificationHandler> notificationHandlerMap;

    @Inject
    public NotificationManager(Context context, LocationTracker locationTracker, BaseRouteController router,
                               TtsSpeaker speakerbox, AbstractVoiceController voiceActionParser) {
        notificationHandlerMap = new HashMap<>();

        // The navigation app handlers are registered only while the DIRECTION card is enabled.
        if (HomeItemFactory.isEnabled(AppCard.CardType.DIRECTION)) {
            notificationHandlerMap.put("com.google.android.apps.maps",
                    new GoogleMapsHandler(context, locationTracker, router));
            notificationHandlerMap.put("com.here.app.maps",
                    new HereMapsHandler(context, router));
        }

        // One handler instance is shared by every messaging package.
        MessagingAppsHandler messagingHandler = new MessagingAppsHandler(context, speakerbox, voiceActionParser);
        for (String app : NotificationConstants.MESSAGING_APPS) {
            notificationHandlerMap.put(app, messagingHandler);
        }
    }

    /**
     * Returns null for a null notification or for any exception outside the reflection block; text
     * already read from the views is kept, and the extras only fill what is still missing.
     */
    private AMNotification parse(String pkgName, Notification notification) {
        if (notification == null) {
            return null;
        }

        AMNotification miuiNotification = new AMNotification();
        try {
            RemoteViews views = null;
            // The expanded view is preferred when present, with the collapsed view as the
            // fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                views = notification.bigContentView;
            }
            if (views == null) {
                views = notification.contentView;
            }
            if (views != null) {
                try {
                    // Use reflection to examine the mActions member of the given RemoteViews object.
                    Field field = views.getClass().getDeclaredField("mActions");
                    field.setAccessible(true);

                    // Accepts either list type that the field may hold.
                    List actions;
                    try {
                        actions = (CopyOnWriteArrayList<Parcelable>) field.get(views);
                    } catch (ClassCastException e) {
                        actions = (ArrayList<Parcelable>) field.get(views);
                    }

                    // Find the setText() and setImageBitmap() actions.
                    for (Object action : actions) {
                        // Each action is written to a parcel and read back in write order: tag,
                        // view ID, method name, then for setText a type int and the CharSequence.
                        Parcel parcel = Parcel.obtain();
                        ((Parcelable) action).writeToParcel(parcel, 0);
                        parcel.setDataPosition(0);

                        int tag = parcel.readInt();
                        if (tag != 2 && tag != 12) {
                            parcel.recycle();
                            continue; // not a methodAction or bitmapReflectionAction
                        }

                        parcel.readInt(); // view id
                        String methodName = parcel.readString();
                        if (methodName == null) {
                            parcel.recycle();
                            continue;
                        } else if (methodName.equals("setText")) {
                            int type = parcel.readInt();
                            CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                            // Empty texts are skipped; the others are trimmed and appended in view
                            // order.
                            if (!TextUtils.isEmpty(text)) {
                                miuiNotification.getBody().add(text.toString().trim());
                            }
                        } else if (methodName.equals("setImageBitmap")) {
                            Field bitmapField = action.getClass().getDeclaredField("bitmap");
                            bitmapField.setAccessible(true);
                            // The bitmap is read from the action's field; if several actions set
                            // images, the last one wins.
                            miuiNotification.setIcon((Bitmap) bitmapField.get(action));
                        }

                        parcel.recycle();
                    }
                } catch (Exception e) {
                    /* Failed getting notification with content view */
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Bundle bundle = notification.extras;
                if (miuiNotification.getTitle() == null) {
                    CharSequence title = bundle.getCharSequence(Notification.EXTRA_TITLE);
                    if (title == null) {
                        title = bundle.getCharSequence(Notification.EXTRA_TITLE_BIG);
                    }
                    miuiNotification.setTitle(title == null ? "" : title.toString());
                }

                // Runs only when reflection found no text. Big text is preferred above KitKat, and
                // the text is split on the platform line separator, so "Hi\nThere" becomes two
                // body lines where the separator is "\n".
                if (miuiNotification.getBody().size() == 0) {
                    CharSequence text;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        text = bundle.getCharSequence(Notification.EXTRA_BIG_TEXT);
                        if (text == null) {
                            text = bundle.getCharSequence(Notification.EXTRA_TEXT);
                        }
                    } else {
                        text = bundle.getCharSequence(Notification.EXTRA_TEXT);
                    }

                    if (text != null) {
                        miuiNotification.getBody().addAll(Arrays.asList(text.toString().split(System.getProperty("line.separator"))));
                    }
                }

                // Get icon from notification object
                if (miuiNotification.getIcon() == null && AppUtils.isPackageInstalled(pkgName)) {
                    Context packageContext = AutoMateApplication.getAppContext().createPackageContext(pkgName, 0);

                    if (bundle.getParcelable(Notification.EXTRA_LARGE_ICON) instanceof Bitmap) {
                        miuiNotification.setIcon(
                                (Bitmap) bundle.getParcelable(Notification.EXTRA_LARGE_ICON));
                    }
                    int iconId = bundle.getInt(Notification.EXTRA_SMALL_ICON);
                    if (miuiNotification.getIcon() == null && iconId > 0 && packageContext != null) {
                        miuiNotification.setIcon(AppUtils.drawableToBitmap(
                                packageContext.getResources().getDrawable(iconId)));
                    }
                }
            } else {
                // Get icon from notification object
                if (miuiNotification.getIcon() == null) {
                    // There is no installed-package check on this path; if the package is missing,
                    // createPackageContext throws and the catch below makes parse return null.
                    Context packageContext = AutoMateApplication.getAppContext().createPackageContext(pkgName, 0);
                    if (packageContext != null) {
                        miuiNotification.setIcon(
                                AppUtils.drawableToBitmap(packageContext.getResources().getDrawable(notification.icon)));
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception in NotificationManager.parse()");
            miuiNotification = null;
        }

        return miuiNotification;
    }

    /*
     * Handlers
     */
    public enum NotificationProvider {
        LISTENER_SERVICE, SIDE_CHANNEL_SERVICE, ACCESSIBILITY_SERVICE;
    }

    /**
     * Only mapped packages are forwarded; the ID and result reach the handler unchanged.
     */
    public void onNotificationCancelled(String pkgName, int id, boolean result) {
        if (notificationHandlerMap.containsKey(pkgName)) {
            Timber.d("Notification cancelled: %s ID: %d", pkgName, id);
            notificationHandlerMap.get(pkgName).cancel(pkgName, id, result);
        }
    }

    /**
     * Package and ID are set after parsing because parse does not read them from the Notification.
     */
    public void onNotificationReceived(NotificationProvider provider, String pkgName, Notification notification, int notifId) {
        if (notificationHandlerMap.containsKey(pkgName)) {
            AMNotification AMNotification = parse(pkgName, notification);
            if (AMNotification != null) {
                AMNotification.setPackageName(pkgName);
                AMNotification.setId(notifId);

                Timber.d("New notification from %s", pkgName);
                notificationHandlerMap.get(pkgName).handle(AMNotification, notification);
            }
        }
    }
}

/*
 * Receives accessibility events and forwards each notification-state change to the injected
 * NotificationManager. When the posting package owns the home screen's direction card, it
 * schedules that card's removal. Static helpers read a notification's icon, large icon and view
 * text, and check whether this service is enabled in system settings. The static context, handler,
 * pending runnable and canPost flag are shared by every instance and call, and the context is set
 * only in onServiceConnected.
 */
package com.allefen.automate.notifications.providers;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RemoteViews;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.notifications.NotificationManager;
import com.allefen.automate.ui.AppCard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * Passes notification-state events to NotificationManager as the accessibility provider. State
 * is static and shared across calls.
 */
public class NotificationAccessibilityService extends AccessibilityService {
    private final static String LOGTAG = "NotifAccessibilitySrvce";
    /**
     * Created once at class load; it runs both the delayed card removal and the two-second canPost
     * reset.
     */
    private static final Handler handler = new Handler();
    /**
     * Set to false for two seconds after an event from the direction card's package;
     * onAccessibilityEvent drops every event while it is false.
     */
    private static boolean canPost = true;
    /**
     * Application context stored by onServiceConnected; null until then.
     */
    private static Context context;
    /**
     * The most recently scheduled card removal, kept so the next matching event can cancel it.
     */
    private static Runnable deleteHomeItem;

    @Inject
    NotificationManager notificationManager;

    public static Drawable getNotifIcon(String packName, Notification notification) {
        Drawable icon = null;
        try {

            // The drawable is looked up by notification.icon in the posting package's own
            // resources. If context is still null because the service hasn't connected, or the
            // package or id can't be found, the exception is printed and null is returned.
            Context pContext = context.createPackageContext(packName, 0);
            if(notification != null && pContext != null && pContext.getResources() != null) {
                icon = pContext.getResources().getDrawable(notification.icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Returns the large bitmap of the Notification carried by the event, or null when the event
     * carries none.
     */
    public static Bitmap getNotifLargeIcon(AccessibilityEvent event, String packName) {
        Notification notif = (Notification) event.getParcelableData();

        if(notif != null) {
            return notif.largeIcon;
        } else {
            return null;
        }
    }

    /**
     * Collects, in action order, each trimmed string set through setText on the notification's
     * views. Returns an empty list for a null notification but null when neither view set exists;
     * if reading fails midway, the strings gathered so far are returned.
     */
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
    public static List<String> getNotifText(Notification notification) {
        List<String> list = new ArrayList<String>();

        if (notification == null)
            return list;

        RemoteViews views = null;
        // From API 16 on, the expanded view is tried first, falling back to contentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views = notification.bigContentView;
        }

        if (views == null)
            views = notification.contentView;

        if (views == null)
            return null;

        try {
            // Read the text set on the notification's views from the RemoteViews actions
            Field field = views.getClass().getDeclaredField("mActions");
            field.setAccessible(true);

            @SuppressWarnings("unchecked")
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) field.get(views);

            for (Parcelable p : actions) {
                // Each action is written into a fresh Parcel and rewound to position 0 so the
                // reads below start at its first field.
                Parcel parcel = Parcel.obtain();
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                // Actions whose leading int is not 2 are skipped; for the rest, the following int
                // is read and discarded before the method name.
                int tag = parcel.readInt();
                if (tag != 2) {
                    parcel.recycle();
                    continue;
                }
                parcel.readInt();

                String methodName = parcel.readString();
                if (methodName == null) {
                    parcel.recycle();
                    continue;
                }

                else if (methodName.equals("setText")) {
                    // One int precedes the text and is skipped before the CharSequence is read.
                    parcel.readInt();
                    String tvText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                    list.add(tvText);
                }

                parcel.recycle();
            }
        } catch (Exception e) {
            Log.e("NotificationClassifier", e.toString());
        }

        return list;
    }

    /**
     * Returns true only when accessibility is switched on globally and the colon-separated list of
     * enabled services contains this service's component name, compared case-insensitively. A
     * missing ACCESSIBILITY_ENABLED setting leaves the value at 0, so the result is false.
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        final String service = "com.allefen.automate/com.allefen.automate.notifications.providers.NotificationAccessibilityService";
        boolean accessibilityFound = false;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(LOGTAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();

                    if (accessabilityService.equalsIgnoreCase(service)) {
                        Log.i(LOGTAG, "Accessibility service enabled.");
                        accessibilityFound = true;
                        break;
                    }
                }
            }
        } else {
            Log.i(LOGTAG, "Accessibility service disabled.");
        }
        return accessibilityFound;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events of other types, and every event while canPost is false, are dropped before
        // anything is forwarded.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                || !canPost) return;

        Notification notif = (Notification) event.getParcelableData();

        final String packName;
        // A null package name becomes an empty string, so the equals checks below can't throw.
        if(event.getPackageName() == null) {
            packName = "";
        } else {
            packName = event.getPackageName().toString();
        }

        notificationManager.onNotificationReceived(NotificationManager.NotificationProvider.ACCESSIBILITY_SERVICE, packName, notif, 0);

        // The events bring no removals, so a direction card this package now holds is cleared
        // later by the runnable below.
        AppCard directionCard = HomeItemFactory.getHomeItem(AppCard.CardType.DIRECTION, false);
        // True only when the home screen currently has a direction card and its package matches
        // this event's.
        final boolean addedNav = directionCard != null && packName.equals(directionCard.getPackageName());

        if(addedNav) {
            // Cancelling the earlier runnable before posting a new one pushes the removal back, so
            // the card goes 30 seconds after the last matching event, not the first.
            handler.removeCallbacks(deleteHomeItem);
            deleteHomeItem = new Runnable() {
                public void run() {
                    AppCard menuItem = HomeItemFactory.getHomeItem(AppCard.CardType.DIRECTION, false);
                    // The card is checked again when the timer fires, since by then it may be gone
                    // or belong to another package.
                    if (menuItem != null && (menuItem.getPackageName() != null && menuItem.getPackageName().equals(packName))) {
                        BaseActivity.removeNotification(menuItem);
                    }
                }
            };

            int notificationDelayInMillis = 30000;
            handler.postDelayed(deleteHomeItem, notificationDelayInMillis);

            // Ignore further notification events for two seconds
            canPost = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canPost = true;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate() {
        // Injected before super.onCreate so notificationManager is set before any event arrives.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AutoMateApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onInterrupt() {
        Log.i(LOGTAG, "onInterrupt");
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.i(LOGTAG, "onServiceConnected");

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        context = getApplicationContext();

        info.flags = AccessibilityServiceInfo.DEFAULT;
        // Subscribes to every event type, although onAccessibilityEvent keeps only
        // notification-state changes.
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

        setServiceInfo(info);
    }
}

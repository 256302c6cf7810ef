/*
 * Runs a started service that, in background mode, posts an ongoing notification, shows a floating
 * launcher icon and can keep the screen on through a tiny overlay view; on every start it also
 * applies the preferred screen orientation through a second overlay whose layout params carry
 * screenOrientation. onCreate builds both overlays and registers the call receiver. Both start
 * callbacks funnel into the private onStartCommand(Intent), which in background mode also
 * registers a local receiver for stop and rotation broadcasts. Static helpers build the
 * notification, start the service with the IS_BACKGROUND extra, and stop it by cancelling the
 * notification and broadcasting STOP_NOTIFICATION_SERVICE. onDestroy unregisters both receivers
 * and removes the overlays.
 */
package com.allefen.automate.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.ExitActivity;
import com.allefen.automate.R;
import com.allefen.automate.TextActivity;
import com.allefen.automate.launcher.BatteryReceiver;
import com.allefen.automate.lib.floatingview.FloatingViewListener;
import com.allefen.automate.lib.floatingview.FloatingViewManager;
import com.allefen.automate.phone.calls.IncomingCallReciever;
import com.allefen.automate.settings.SharedPrefs;

import timber.log.Timber;

public class AutoMateNotificationService extends Service {
    /**
     * Local broadcast action that reapplies the orientation preference; it only takes effect while
     * notificationServiceReceiver is registered.
     */
    public static final String UPDATE_ROTATION_INTENT = "com.allefen.automate.UPDATE_ROTATION_INTENT";
    public static final String STOP_NOTIFICATION_SERVICE = "com.allefen.automate.STOP_NOTIFICATION_SERVICE";
    /**
     * The same ID posts the notification in onStartCommand and cancels it in the receiver and in
     * stopService, so all three refer to one notification.
     */
    public static final int NOTIF_ID = 1934339;
    /**
     * Channel for the default notification, created with low importance.
     */
    public static final String NOTIF_CHANNEL_ID = "default_automate_channel";
    /**
     * Channel for the non-default notification (non-premium on O and above), created with minimum
     * importance.
     */
    public static final String NOTIF_CHANNEL_SERVICE_ID = "default_automate_service_channel";

    /**
     * Empty view added to the window manager only to carry orientationLayout.screenOrientation; it
     * is removed and re-added on each orientation update.
     */
    private LinearLayout orientationChanger;
    private WindowManager.LayoutParams orientationLayout;
    private WindowManager windowManager;
    /**
     * Created with the service, registered in onCreate and unregistered in onDestroy.
     */
    private IncomingCallReciever incomingCallReciever = new IncomingCallReciever();
    /**
     * Keeps the screen on only while it is attached to the window through setScreenOn.
     */
    private View screenOnView;
    /**
     * Created lazily the first time the floating widget is shown, then reused on later rebuilds.
     */
    private FloatingViewManager mFloatingViewManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        orientationChanger = new LinearLayout(this);
        // The overlay is 1 pixel wide and full height, and cannot take focus or touches, so it
        // never intercepts input; the format set below replaces the RGBA_8888 given to the
        // constructor.
        orientationLayout = new WindowManager.LayoutParams(AppUtils.getMaxYear(),
                0, PixelFormat.RGBA_8888);
        orientationLayout.width = 1;
        orientationLayout.height = WindowManager.LayoutParams.MATCH_PARENT;
        orientationLayout.type = AppUtils.getMaxYear();
        orientationLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        orientationLayout.format = PixelFormat.TRANSLUCENT;

        screenOnView = new View(this);
        screenOnView.setKeepScreenOn(true);

        // Registered once per service instance, so repeated starts don't handle each call twice.
        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        callFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(incomingCallReciever, new IntentFilter(callFilter));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        onStartCommand(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY asks the system not to recreate the service on its own after its
        // process is killed.
        onStartCommand(intent);
        return START_NOT_STICKY;
    }

    /**
     * The intent is dereferenced directly; a missing IS_BACKGROUND extra counts as false, which
     * skips the notification, widget, keep-screen-on and local receiver, but the orientation is
     * still applied below.
     */
    private void onStartCommand(Intent intent) {
        if (intent.getBooleanExtra("IS_BACKGROUND", false)) {
            android.app.NotificationManager manager = (android.app.NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Notifying with the fixed NOTIF_ID replaces the earlier notification on a repeated
            // start instead of adding a second one.
            manager.notify(NOTIF_ID, getRunningNotification(this));

            addFloatingWidgetView();

            // Keep-screen-on cases: preference off does nothing; on with charging-only off always
            // adds the view; on with charging-only on adds it only if the device is charging at
            // this start, and this is not checked again later.
            if (SharedPrefs.getBoolean("pref_keep_screen_on", false)) {
                if (SharedPrefs.getBoolean("pref_keep_screen_on_while_charging", false)) {
                    if (BatteryReceiver.isCharging(this)) {
                        setScreenOn();
                    }
                } else {
                    setScreenOn();
                }
            }

            // Registered only in background mode, so STOP and rotation broadcasts have no effect
            // otherwise. A repeated background start replaces the registration.
            LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext())
                    .unregisterReceiver(notificationServiceReceiver);
            LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext())
                    .registerReceiver(notificationServiceReceiver,
                            getNotificationIntentFilter());
        }

        updateForcedRotation();
    }

    @Override
    public void onDestroy() {
        // All teardown shares one try, so an exception in any step skips the remaining steps,
        // including super.onDestroy(), and is only logged.
        try {
            unregisterReceiver(incomingCallReciever);
            LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext()).unregisterReceiver(
                    notificationServiceReceiver);
            removeFloatingWidget();
            setScreenOff();
            if (orientationChanger != null && orientationChanger.isShown())
                windowManager.removeView(orientationChanger);

            super.onDestroy();
            AutoMateApplication.getRefWatcher().watch(this);
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception caught in AutoMateNotificationService.onDestroy()");
        }
    }

    /**
     * Registered only in background mode; it is the only shown handler for the stop and rotation
     * actions.
     */
    private BroadcastReceiver notificationServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            // Stop path: cancel the notification, drop the floating widget if it is enabled, then
            // stopSelf(), which leads to onDestroy and the rest of the teardown.
            if (STOP_NOTIFICATION_SERVICE.equals(action)) {
                try {
                    notificationManager.cancel(NOTIF_ID);
                    if (SharedPrefs.getBoolean("pref_floating_widget_enabled", false)) {
                        removeFloatingWidget();
                    }
                    stopSelf();
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            } else if (UPDATE_ROTATION_INTENT.equals(action)) {
                updateForcedRotation();
            }
        }
    };

    /**
     * Rebuilds the floating icon on every call while the preference is on: the old view is removed
     * first, so repeated starts never stack icons, and the manager instance is reused.
     */
    private void addFloatingWidgetView() {
        if (SharedPrefs.getBoolean("pref_floating_widget_enabled", false)) {
            removeFloatingWidget();

            if (mFloatingViewManager == null) {
                mFloatingViewManager = new FloatingViewManager(this, new FloatingViewListener() {
                    @Override
                    public void onFinishFloatingView() {
                        // Dragging the icon to the trash stops the whole service as well as
                        // removing the view.
                        stopSelf();
                        mFloatingViewManager.remove();
                    }
                });
            }

            mFloatingViewManager.setTrashIcon(R.drawable.ic_trash_fixed);
            mFloatingViewManager.setTrashActionIcon(R.drawable.ic_trash_action);
            mFloatingViewManager.setSnapMode(1);

            int size = (int) getResources().getDimension(R.dimen.chathead_size);
            ImageView iconView = new ImageView(this);
            iconView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            iconView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A click saves the icon's current position and opens the home screen; the read runs
            // inside view.post, on a later pass of the view's message queue.
            iconView.setOnClickListener(view -> {
                view.post(() -> {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    int x = location[0];
                    // y is measured from the bottom of the screen: height 1920, view height 120
                    // and top at 300 give y = 1920 - 120 - 300 = 1500.
                    int y = AppUtils.getDisplayMetrics2().heightPixels - view.getHeight() - location[1];

                    SharedPrefs.putString("FLOATING_WIDGET_POSITION", x + ":" + y);
                    AppUtils.launchHomeDefault();
                });
            });

            FloatingViewManager.Params params = new FloatingViewManager.Params();

            // Expects the "x:y" form written by the click handler; each part is parsed as a float
            // and truncated, so "12.7:40" gives x 12, y 40.
            String draggedPosition = SharedPrefs.getString("FLOATING_WIDGET_POSITION", null);
            if (draggedPosition != null) {
                String[] positions = draggedPosition.split(":");
                params.x = (int) Float.parseFloat(positions[0]);
                params.y = (int) Float.parseFloat(positions[1]);
            }

            params.alpha = 1.0f;
            // A 16 dp margin in pixels: a density of 2.0 gives 32.
            params.margin = (int) (16 * AppUtils.getDisplayMetrics2().density);

            // From Android M the overlay permission is required; without it the icon is not added
            // and no error is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                try {
                    mFloatingViewManager.addView(iconView, params);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Errors from remove() are swallowed so that teardown and widget rebuilds can go on.
     */
    private void removeFloatingWidget() {
        if (mFloatingViewManager != null) {
            try {
                mFloatingViewManager.remove();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Acts only above JELLY_BEAN. The overlay is removed first so that the add below never
     * attaches it twice.
     */
    private void updateForcedRotation() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (orientationChanger != null && orientationChanger.isShown()) {
                windowManager.removeView(orientationChanger);
            }

            int rotation = Integer.valueOf(
                    SharedPrefs.getString("pref_preferred_orientation_mode", "-1"));

            // The preference is a string: "0" to "3" map to portrait, landscape, reverse portrait
            // and reverse landscape; any value above 3 matches no case, so the previous
            // screenOrientation stays while the overlay is still added.
            if (rotation >= 0) {
                switch (rotation) {
                    case 0:
                        orientationLayout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case 1:
                        orientationLayout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case 2:
                        orientationLayout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case 3:
                        orientationLayout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }
            } else {
                // Let the system choose the orientation
                orientationLayout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                try {
                    // With no preference (the "-1" default) the overlay stays removed, so the
                    // system's own orientation applies.
                    if (rotation >= 0) {
                        windowManager.addView(orientationChanger, orientationLayout);
                        orientationChanger.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Both actions handled by notificationServiceReceiver.
     */
    private IntentFilter getNotificationIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_ROTATION_INTENT);
        intentFilter.addAction(STOP_NOTIFICATION_SERVICE);
        intentFilter.addAction(UPDATE_ROTATION_INTENT);
        return intentFilter;
    }

    private void setScreenOff() {
        // Removes the view only when it is attached, so calling this without an earlier
        // setScreenOn does nothing.
        if (screenOnView != null && screenOnView.isShown()) {
            windowManager.removeView(screenOnView);
        }
    }

    /**
     * Uses a fresh 1-pixel, full-height, non-touchable window like the orientation overlay; the
     * isShown check stops a second start from adding the view twice.
     */
    private void setScreenOn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            try {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = 1;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.type = AppUtils.getMaxYear();
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.format = PixelFormat.TRANSLUCENT;

                if (!screenOnView.isShown()) {
                    windowManager.addView(screenOnView, params);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the running notification in one of two forms. When the user is premium or the device
     * is below O, it uses the default title and text, opens BaseActivity on tap and carries an
     * Exit action that opens ExitActivity. Otherwise it uses the background title and text, opens
     * TextActivity on tap, has no Exit action, and is posted on the minimum-importance channel.
     */
    public static Notification getRunningNotification(Context context) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isPremium = AutoMateApplication.isPremium();

        Intent mainActivityIntent = new Intent(context, BaseActivity.class);
        // As launcher, BaseActivity is opened with the home category and SINGLE_TOP; otherwise an
        // existing instance is brought to the front.
        if (SharedPrefs.getBoolean("pref_set_as_launcher", false)) {
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mainActivityIntent.addCategory(Intent.CATEGORY_HOME);
        } else {
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        Intent exitIntent = new Intent(context, ExitActivity.class);
        exitIntent.setAction("com.allefen.automate.EXIT_APP");

        Intent messageIntent = new Intent(context, TextActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, 16);
        PendingIntent exitPendingIntent = PendingIntent.getActivity(context, 0, exitIntent, 16);
        PendingIntent messagePendingIntent = PendingIntent.getActivity(context, 0, messageIntent, 16);

        boolean defaultNotif = isPremium || Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationChannelId = getNotificationChannel(manager, defaultNotif);
            builder = new Notification.Builder(context, notificationChannelId);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle(context.getString(
                defaultNotif ? R.string.notification_service_title : R.string.notification_service_background_title))
                .setContentText(context.getString(
                        defaultNotif ? R.string.notification_service_summary : R.string.notification_service_background_summary))
                .setSmallIcon(R.drawable.ic_notif)
                .setAutoCancel(true)
                .setContentIntent(defaultNotif ? pendingIntent : messagePendingIntent);

        if (defaultNotif) {
            builder.addAction(R.drawable.ic_close_white_24dp, context.getString(R.string.exit), exitPendingIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.home_button))
                    .setCategory(Notification.CATEGORY_SERVICE);
        }

        Notification notification = builder.build();
        // Replaces every flag set by build(): the notification is ongoing, so the user cannot
        // swipe it away, and it also has auto-cancel.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static String getNotificationChannel(android.app.NotificationManager manager, boolean normal) {
        if (normal) {
            if (manager.getNotificationChannel(NOTIF_CHANNEL_ID) == null) {
                String channelName = AppUtils.getFormattedString(R.string.notification_channel_name, new String[0]);
                NotificationChannel channel = new NotificationChannel(
                        NOTIF_CHANNEL_ID, channelName, android.app.NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            return NOTIF_CHANNEL_ID;
        } else {
            if (manager.getNotificationChannel(NOTIF_CHANNEL_SERVICE_ID) == null) {
                String channelName = AppUtils.getFormattedString(R.string.notification_channel_service_name, new String[0]);
                NotificationChannel channel = new NotificationChannel(
                        NOTIF_CHANNEL_SERVICE_ID, channelName, android.app.NotificationManager.IMPORTANCE_MIN);
                manager.createNotificationChannel(channel);
            }
            return NOTIF_CHANNEL_SERVICE_ID;
        }
    }

    public static void startService(Activity mainActivity, boolean isBackgroundService) {
        try {
            Intent intent = new Intent(mainActivity, AutoMateNotificationService.class);
            // The extra decides whether onStartCommand shows the notification, widget and local
            // receiver.
            intent.putExtra("IS_BACKGROUND", isBackgroundService);

            mainActivity.startService(intent);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    public static void stopService(Context context) {
        try {
            android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is cancelled here directly, and the broadcast then stops the
            // service only if it was started in background mode, since only then is the receiver
            // registered.
            manager.cancel(NOTIF_ID);

            LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext())
                    .sendBroadcast(new Intent(STOP_NOTIFICATION_SERVICE));
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
}

/*
 * Runs a started service that, on a background start, posts an ongoing notification and shows a
 * floating launcher icon. It can also pin the screen orientation and keep the screen awake, each
 * through a small system overlay window. Callers use the static startService and stopService:
 * startService passes an IS_BACKGROUND extra, and stopService cancels the notifications and sends
 * a local broadcast. The inner receiver handles that broadcast by removing the widget and stopping
 * the service, and it reapplies the orientation setting on UPDATE_ROTATION_INTENT. The overlay
 * views built in onCreate are shared by the rotation and keep-screen-on steps, and onDestroy
 * detaches them.
 */
package com.allefen.automate.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.ExitActivity;
import com.allefen.automate.R;
import com.allefen.automate.launcher.BatteryReceiver;
import com.allefen.automate.lib.floatingview.FloatingViewListener;
import com.allefen.automate.lib.floatingview.FloatingViewManager;
import com.allefen.automate.phone.IncomingCallReciever;
import com.allefen.automate.settings.PreferenceHelper;

public class NotificationService extends Service {
    private static final String LOGTAG = "NotificationService";

    /**
     * The same id is used to post the running notification, to cancel it, and as the extra carried
     * by the exit intent.
     */
    public static final int NOTIF_ID = 4872635;
    public static String NOTIF_ID_EXTRA = "NOTIF_ID";
    public static final String UPDATE_ROTATION_INTENT = "com.allefen.automate.UPDATE_ROTATION_INTENT";
    public static final String STOP_NOTIFICATION_SERVICE = "com.allefen.automate.STOP_NOTIFICATION_SERVICE";
    public static final String EXIT_APP = "com.allefen.automate.EXIT_APP";

    /**
     * A single receiver instance is kept so that each start can unregister it before registering
     * it again, which avoids stacked registrations.
     */
    private IncomingCallReciever incomingCallReciever = new IncomingCallReciever();

    private LinearLayout orientationChanger;
    private LayoutParams orientationLayout;
    private WindowManager windowManager;
    private View screenOnView;

    private FloatingViewManager mFloatingViewManager;

    /**
     * Registered only by background starts. On a stop request it cancels the running notification
     * and every other notification of this app, removes the widget and stops the service. If any
     * step throws, the error is logged and the service keeps running.
     */
    private BroadcastReceiver notificationServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (STOP_NOTIFICATION_SERVICE.equals(action)) {
                try {
                    manager.cancel(NOTIF_ID);
                    manager.cancelAll();

                    // The widget preference defaults to true, the same default
                    // addFloatingWidgetView uses when deciding whether to add the widget.
                    if (PreferenceHelper.getBoolean("pref_floating_widget_enabled", true))
                        removeFloatingWidget();

                    NotificationService.this.stopSelf();
                }catch(Exception e){
                    Log.e(LOGTAG, "Error stopping notification service: " + e.getMessage());
                }
            }else if (UPDATE_ROTATION_INTENT.equals(action)) {
                updateForcedRotation();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A zero-size overlay whose layout params carry the screenOrientation value;
        // updateForcedRotation attaches it only while forced rotation is on.
        orientationChanger = new LinearLayout(this);
        orientationLayout = new LayoutParams(LayoutParams.TYPE_SYSTEM_OVERLAY,0,PixelFormat.RGBA_8888);
        orientationLayout.width = 0;
        orientationLayout.height = 0;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Attaching this view as a window keeps the screen on for as long as it stays attached;
        // setScreenOn and setScreenOff add and remove it.
        screenOnView = new View(this);
        screenOnView.setKeepScreenOn(true);
    }

    @Override
    public void onDestroy() {
        Log.d(LOGTAG, "AutoMate Notification Service being destroyed");
        LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext()).unregisterReceiver(incomingCallReciever);
        LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext()).unregisterReceiver(notificationServiceReceiver);

        // Every overlay is detached here, because the windows would otherwise outlive the service
        // that added them.
        removeFloatingWidget();
        setScreenOff();
        if (orientationChanger != null && orientationChanger.isShown())
            windowManager.removeView(orientationChanger);
        super.onDestroy();

        // Handed to the leak watcher only after super.onDestroy, once the service is fully torn
        // down.
        AutoMateApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The legacy start callback runs the same helper, so both entry points behave alike.
        onStartCommand(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStartCommand(intent);
        // With START_NOT_STICKY the system does not restart the service with a null intent, which
        // the helper relies on when it reads the extra.
        return START_NOT_STICKY;
    }

    /**
     * Runs on every start. It reapplies rotation and re-registers the call receiver each time;
     * only background starts also post the notification and register the control receiver.
     */
    private void onStartCommand(Intent intent) {
        boolean isBackground = intent.getBooleanExtra("IS_BACKGROUND", false);

        if (isBackground) {
            showRunningNotification((NotificationManager) getSystemService(NOTIFICATION_SERVICE), this);

            LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext())
                    .unregisterReceiver(notificationServiceReceiver);
            LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext())
                    .registerReceiver(notificationServiceReceiver, getNotificationIntentFilter());
        }

        updateForcedRotation();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        // These actions arrive only through LocalBroadcastManager, so only broadcasts sent inside
        // this process reach the call receiver.
        LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext())
                .unregisterReceiver(incomingCallReciever);
        LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext())
                .registerReceiver(incomingCallReciever, new IntentFilter(filter));
    }

    /**
     * Builds the actions that notificationServiceReceiver handles.
     */
    private IntentFilter getNotificationIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_ROTATION_INTENT);
        filter.addAction(STOP_NOTIFICATION_SERVICE);
        filter.addAction(UPDATE_ROTATION_INTENT);
        return filter;
    }

    public void showRunningNotification(NotificationManager notificationManager, Context context) {
        Notification noti;

        // Tapping the notification opens BaseActivity, and the Exit action opens ExitActivity with
        // the EXIT_APP action.
        Intent notificationIntent = new Intent(context, BaseActivity.class);

        // In launcher mode the intent gets the home category and single-top, so an existing top
        // instance is reused. Otherwise REORDER_TO_FRONT brings a running instance forward.
        if (PreferenceHelper.getBoolean("pref_set_as_launcher", false)) {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addCategory(Intent.CATEGORY_HOME);
        }else
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Intent exitIntent = new Intent(context, ExitActivity.class);
        exitIntent.setAction(EXIT_APP);
        exitIntent.putExtra(NOTIF_ID_EXTRA, NOTIF_ID);

        // Both pending intents use request code 0 but target different activities, so neither
        // replaces the other.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, 16);

        PendingIntent pendingExitIntent =
                PendingIntent.getActivity(context, 0, exitIntent, 16);

        Notification.Builder builder =
                new Notification.Builder(context)
                        .setContentTitle(context.getString(R.string.notification_service_title))
                        .setContentText(context.getString(R.string.notification_service_summary))
                        .setSmallIcon(R.drawable.ic_notif)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        // The Exit action button and build() are used only above ICE_CREAM_SANDWICH_MR1; older
        // releases use getNotification().
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            builder.addAction(R.drawable.ic_close_white_24dp, context.getString(R.string.exit), pendingExitIntent);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT)
            builder.setColor(context.getResources().getColor(R.color.home_button));

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            noti = builder.build();
        else
            noti = builder.getNotification();

        // These flags replace any flags the builder set, making the notification ongoing as well
        // as auto-cancel.
        noti.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(NOTIF_ID, noti);
        // Each posting of the notification also re-adds the floating widget.
        addFloatingWidgetView(context);

        // With keep-screen-on enabled and the charging-only option set, the screen is held on only
        // if the battery is charging when this runs. For example, unplugged means no overlay is
        // added, and this method never removes one.
        if (PreferenceHelper.getBoolean("pref_keep_screen_on", false)) {
            if (PreferenceHelper.getBoolean("pref_keep_screen_on_while_charging", false)) {

                if (BatteryReceiver.isCharging(this))
                    setScreenOn();
            }else
                setScreenOn();
        }
    }

    public static void startService(Activity context, boolean isBackground) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("IS_BACKGROUND", isBackground);
        context.startService(intent);
    }

    /**
     * The stop broadcast reaches the service only if a background start registered
     * notificationServiceReceiver.
     */
    public static void stopService(Context context) {
        try{
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIF_ID);
            manager.cancelAll();
            LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext())
                    .sendBroadcast(new Intent(NotificationService.STOP_NOTIFICATION_SERVICE));
        }catch(Exception e){
            Log.e(LOGTAG, "Error stopping notification service: " + e.getMessage());
        }
    }

    /**
     * Any attached rotation overlay is removed first, so the view is never added twice and turning
     * the preference off releases the orientation. This does nothing at or below JELLY_BEAN.
     */
    private void updateForcedRotation() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (orientationChanger != null && orientationChanger.isShown())
                windowManager.removeView(orientationChanger);

            if (PreferenceHelper.getBoolean("pref_force_rotation", false)) {
                // Preference values 0 to 3 select portrait, landscape, reverse portrait and
                // reverse landscape; for example, 2 gives reverse portrait. Any other value leaves
                // the previous screenOrientation in place.
                switch (PreferenceHelper.getInt("pref_preferred_orientation", 0)) {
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
            }else
                orientationLayout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            // From Android M on, the overlay is added only with the draw-overlays permission. An
            // add failure is printed and the orientation is left unforced.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                try {
                    if (PreferenceHelper.getBoolean("pref_force_rotation", false)) {
                        windowManager.addView(orientationChanger, orientationLayout);
                        orientationChanger.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addFloatingWidgetView(final Context context) {
        if (PreferenceHelper.getBoolean("pref_floating_widget_enabled", true)) {
            // The old widget is removed first, so repeated background starts show one icon. The
            // manager is created once and then reused.
            removeFloatingWidget();

            if (mFloatingViewManager == null)
                mFloatingViewManager = new FloatingViewManager(context, new FloatingViewListener() {
                    // When the floating view finishes, the service stops itself and calls a() on
                    // the manager, the same call removeFloatingWidget makes.
                    @Override
                    public void onFinishFloatingView() {
                        stopSelf();
                        mFloatingViewManager.a();
                    }
                });

            mFloatingViewManager.c(R.drawable.ic_trash_fixed);
            mFloatingViewManager.d(R.drawable.ic_trash_action);
            mFloatingViewManager.e(1);

            int itemSize = (int) context.getResources().getDimension(R.dimen.chathead_size);

            ImageView appLogoView = new ImageView(context);
            appLogoView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
            appLogoView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
            appLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            appLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Handler handler = new Handler();

                    // The click posts a runnable that saves the icon's position as "x:y" and then
                    // restarts the widget. The y value is measured from the bottom of the screen:
                    // with a display height of 1920, a view height of 120 and a top of 300, y =
                    // 1920 - 120 - 300 = 1500.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int positions[] = new int[2];
                            view.getLocationOnScreen(positions);

                            StringBuilder builder = new StringBuilder();
                            builder.append(positions[0]);
                            builder.append(":");
                            builder.append(AppUtils.getDisplayMetrics().heightPixels - view.getHeight() - positions[1]);

                            PreferenceHelper.putString("FLOATING_WIDGET_POSITION", builder.toString());
                            AppUtils.restartFloatingWidget(context);
                        }
                    });
                }
            });

            FloatingViewManager.Options options = new FloatingViewManager.Options();

            // If no position is saved, the options keep their defaults. A saved string such as
            // "12:1500" puts 12 into options.c and 1500 into options.d.
            String position = PreferenceHelper.getString("FLOATING_WIDGET_POSITION", null);
            if (position != null) {
                String pos[] = position.split(":");
                options.c = (int) Float.parseFloat(pos[0]);
                options.d = (int) Float.parseFloat(pos[1]);
            }

            options.a = 1;
            // This converts 16 dp to pixels; at density 2.0 it gives 32.
            options.b = (int)(16 * AppUtils.getDisplayMetrics().density);

            // Without overlay permission on Android M or later no widget is shown. An attach
            // failure is printed and ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                try {
                    mFloatingViewManager.a(appLogoView, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All exceptions are swallowed, so this can run when nothing is attached, as onDestroy and
     * addFloatingWidgetView both do.
     */
    private void removeFloatingWidget() {
        if (mFloatingViewManager != null) {
            try {
                mFloatingViewManager.a();
            }catch (IllegalArgumentException e){
                // Not Attached
            }catch (Exception e){
                // Ignored
            }
        }
    }

    private void setScreenOn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            try {
                // A 1-pixel-wide, full-height, translucent overlay that takes no focus or touches,
                // so it holds the screen on without blocking input.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

                layoutParams.width = 1;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                layoutParams.format = PixelFormat.TRANSLUCENT;

                // The isShown check stops the same view from being added twice on repeated starts.
                if (!screenOnView.isShown())
                    windowManager.addView(screenOnView, layoutParams);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setScreenOff() {
        // The view is removed only while it is attached.
        if (screenOnView != null && screenOnView.isShown())
            windowManager.removeView(screenOnView);
    }
}

/*
 * Shows a small draggable widget as an overlay window above other apps, created on each
 * onStartCommand and restarted by the system as a sticky service. A tap opens the home screen. A
 * drag shows a full-screen overlay of target buttons; dropping on one launches its screen and
 * stops the service, while dropping elsewhere snaps the widget to the nearer side edge and saves
 * the position in SharedPrefs. A broadcast receiver re-measures the screen on configuration
 * changes and stops the service on a custom action. With right gravity, layoutParams.x counts
 * leftward from the right edge.
 */
package com.allefen.automate.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeFragment;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.shortcuts.ShortcutsFragment;

import java.util.HashMap;

public class FloatingWidgetService extends Service {

    public static final String CLASS_NAME = "com.allefen.automate.service.FloatingWidgetService";
    /**
     * Widget width and height in pixels, also used by the snap and drop-target math.
     */
    private static final int WIDGET_SIZE = AppUtils.dpToPixels(72);
    private Handler handler;
    private Vibrator vibrator;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View widgetView;
    private View closeView;
    private ImageView exitButton;
    private ImageView mapsButton;
    private ImageView phoneButton;
    private ImageView homeButton;
    private ImageView musicButton;
    private ImageView shortcutButton;
    /**
     * Built by showCloseView on each drag; stays null until the first drag, which makes
     * findDropTarget return null.
     */
    private ImageView[] closeButtons;
    /**
     * The one button currently enlarged and tinted by highlightButton, or null.
     */
    private ImageView selectedButton;
    /**
     * Maps each target button to a color resource id used for its highlight tint.
     */
    private HashMap<ImageView, Integer> buttonColors;
    /**
     * Zero until updateMetrics runs; snapX and findDropTarget depend on these.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                updateMetrics();
            } else if ("com.allefen.automate.STOP_WIDGET_SERVICE".equals(intent.getAction())) {
                stopSelf();
            }
        }
    };

    /**
     * Per-gesture state, reset on each ACTION_DOWN: the window position and raw touch point at
     * press time, and whether the target overlay has been shown.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private int startLayoutX;
        private int startLayoutY;
        private float downRawX;
        private float downRawY;
        private boolean dragged;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startLayoutX = layoutParams.x;
                        startLayoutY = layoutParams.y;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        dragged = false;
                        // The widget shrinks to 0.8 while pressed and grows back on release after
                        // a drag.
                        scaleAnimation(widgetView, 1f, 0.8f).start();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Under 5 pixels of movement on both axes counts as a tap; for example,
                        // down at (100,200) and up at (103,198) opens the home screen and stops
                        // the service.
                        if (Math.abs(downRawX - event.getRawX()) < 5f &&
                                Math.abs(downRawY - event.getRawY()) < 5f) {
                            launchAction("tapped");
                            stopSelf();
                        } else {
                            ImageView button = findDropTarget();
                            if (button != null) {
                                vibrator.vibrate(100);
                                launchAction((String) button.getTag());
                                stopSelf();
                            } else {
                                // Only x is snapped; y stays where it was dropped. The string
                                // saved next holds layoutParams as the animation starts, and
                                // showWidget passes the saved x through snapX again on restore.
                                moveTo(layoutParams.x, layoutParams.y, snapX(layoutParams.x), layoutParams.y, true);
                                SharedPrefs.putString("FLOATING_WIDGET_POSITION", layoutParams.x + ":" + layoutParams.y);
                            }
                            scaleAnimation(widgetView, 0.8f, 1f).start();
                            hideCloseView();
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // The overlay appears once per gesture and only after both axes pass 5
                        // pixels; smaller or one-axis movement still moves the widget below.
                        if (!dragged && Math.abs(downRawX - event.getRawX()) > 5f &&
                                Math.abs(downRawY - event.getRawY()) > 5) {
                            showCloseView();
                            dragged = true;
                        }
                        // x is subtracted because it counts from the right edge: with startLayoutX
                        // 50 and the finger moving from rawX 300 to 320, x becomes 30 and the
                        // widget moves right.
                        layoutParams.x = startLayoutX + (int) (downRawX - event.getRawX());
                        layoutParams.y = startLayoutY + (int) (event.getRawY() - downRawY);
                        windowManager.updateViewLayout(widgetView, layoutParams);
                        // Re-evaluated on every move, so the highlight follows the widget.
                        ImageView button = findDropTarget();
                        highlightButton(button);
                        return true;
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(e, "Exception caught in FloatingWidgetService.onTouch()");
            }
            // Other actions, such as cancel, and any caught exception return false.
            return false;
        }
    };

    /**
     * With a screen width of 1080 and a WIDGET_SIZE of 216, a center nearer the right edge gives x
     * = -72, a third past the right edge; otherwise x = 1080 - 144 = 936, which puts the left edge
     * at -72.
     */
    private int snapX(int layoutX) {
        // Snap to the nearer side edge, partly off screen
        return (layoutX + WIDGET_SIZE / 2) < (screenWidth / 2) ?
                -(WIDGET_SIZE / 3) : screenWidth - (WIDGET_SIZE * 2 / 3);
    }

    /**
     * Returned unstarted so callers can add a start delay first.
     */
    private AnimatorSet scaleAnimation(View view, float fromScale, float toScale) {

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);

        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.playTogether(scaleXAnim, scaleYAnim);
        scaleAnim.setInterpolator(new OvershootInterpolator(2f));
        return scaleAnim;
    }

    /**
     * Runs on every start command; the previous widget view is removed first, and the exception
     * thrown when none is attached is ignored.
     */
    private void showWidget() {
        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            try {
                windowManager.removeView(widgetView);
            } catch (Exception ignored) {
            }

            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            // Needs windowManager from above and must precede the restore below, since snapX and
            // the height clamp use the screen size.
            updateMetrics();
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.height = WIDGET_SIZE;
            layoutParams.width = WIDGET_SIZE;
            // The window type given to the constructor is replaced by the value from
            // AppUtils.getMaxYear().
            layoutParams.type = AppUtils.getMaxYear();

            widgetView = inflater.inflate(R.layout.floating_widget_main, null);

            // The saved value is "x:y" as written after a drop; x is snapped again and y is
            // limited to the screen height. A value that does not parse throws, the outer catch
            // logs it, and the widget is not added.
            String position = SharedPrefs.getString("FLOATING_WIDGET_POSITION", (String) null);
            if (position != null) {
                String[] coords = position.split(":");
                layoutParams.x = snapX((int) Float.parseFloat(coords[0]));
                layoutParams.y = Math.min(screenHeight, (int) Float.parseFloat(coords[1]));
            }

            // Clipping is turned off on the root so views scaled past their bounds, such as the
            // overshooting press animation, can still draw.
            windowManager.addView(widgetView, layoutParams);
            ((ViewGroup) widgetView.getRootView()).setClipChildren(false);
            ((ViewGroup) widgetView.getRootView()).setClipToPadding(false);

            widgetView.setOnTouchListener(touchListener);
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in FloatingWidgetService.showFloatingWidget()");
        }
    }

    /**
     * Animates only one axis: y when x is unchanged, otherwise x, with y set directly. The
     * non-animated path updates the window only when the position differs.
     */
    private void moveTo(int startX, int startY, int toX, int toY, boolean animate) {
        try {
            if (animate) {
                ValueAnimator valueAnimator;
                if (toX == startX) {
                    valueAnimator = ValueAnimator.ofInt(startY, toY);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            layoutParams.y = (Integer) animation.getAnimatedValue();
                            windowManager.updateViewLayout(widgetView, layoutParams);
                        }
                    });
                } else {
                    // This y takes effect with the first animation frame's updateViewLayout.
                    layoutParams.y = toY;
                    valueAnimator = ValueAnimator.ofInt(startX, toX);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            layoutParams.x = (Integer) animation.getAnimatedValue();
                            windowManager.updateViewLayout(widgetView, layoutParams);
                        }
                    });
                }
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new OvershootInterpolator(2f));
                valueAnimator.start();
            } else if (layoutParams.x != toX || layoutParams.y != toY) {
                layoutParams.x = toX;
                layoutParams.y = toY;
                windowManager.updateViewLayout(widgetView, layoutParams);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in FloatingWidgetService.moveTo()");
        }
    }

    /**
     * Keeps at most one button enlarged. Moving from one button to another first only shrinks the
     * old one; the new one grows on the next move event, once selectedButton is null.
     */
    private void highlightButton(ImageView button) {
        if (selectedButton != null && button != selectedButton) {
            scaleAnimation(selectedButton, 2f, 1f).start();
            selectedButton.setColorFilter(null);
            selectedButton = null;
        } else if (button != null && button != selectedButton) {
            scaleAnimation(button, 1f, 2f).start();
            // The color resource from buttonColors is multiplied over the icon, scaled from 1 to
            // 2.
            button.setColorFilter(AppUtils.getColorSafe(buttonColors.get(button)),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            selectedButton = button;
        }
    }

    /**
     * Actions are button tags or "tapped"; "removeWidget" and unmatched tags launch nothing, but
     * callers still call stopSelf, so such a drop only closes the widget.
     */
    private void launchAction(String action) {
        switch (action) {
            case "removeWidget":
                break;
            case "tapped":
                AppUtils.launchHomeDefault();
                break;
            case "maps":
                AppUtils.launchBaseActivity(MapsFragment.class.getCanonicalName());
                break;
            case "phone":
                AppUtils.launchBaseActivity(PhoneFragment.class.getCanonicalName());
                break;
            case "home":
                AppUtils.launchBaseActivity(HomeFragment.class.getCanonicalName());
                break;
            case "music":
                AppUtils.launchBaseActivity(MusicFragment.class.getCanonicalName());
                break;
            case "shortcuts":
                AppUtils.launchBaseActivity(ShortcutsFragment.class.getCanonicalName());
                break;
        }
    }

    /**
     * windowManager must already be set when this runs. Once the widget exists it is animated to
     * the snapped edge with its top at half the screen height; for a height of 1920 that is y =
     * 960.
     */
    private void updateMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        if (windowManager != null && widgetView != null) {
            moveTo(layoutParams.x, layoutParams.y, snapX(layoutParams.x), screenHeight / 2, true);
        }
    }

    /**
     * Returns the first button, in closeButtons order, whose x span contains the widget center and
     * whose row counts as top or bottom, never both.
     */
    private ImageView findDropTarget() {
        if (closeButtons != null && widgetView != null) {
            // Layout x is measured from the right edge; convert the widget center to a left-based x
            float centerX = screenWidth - (WIDGET_SIZE / 2) - layoutParams.x;

            for (ImageView button : closeButtons) {
                // Top: the widget is within one button height of the screen top and the row sits
                // in that band. Bottom: the widget's lower edge reaches below the row's top and
                // the row is not in the top band.
                boolean top = layoutParams.y < button.getHeight() && ((LinearLayout) button.getParent()).getY() < button.getHeight();
                boolean bottom = layoutParams.y + WIDGET_SIZE > ((LinearLayout) button.getParent()).getY() && ((LinearLayout) button.getParent()).getY() > button.getHeight();
                boolean inX = centerX > button.getX() && centerX < button.getX() + button.getWidth();
                if ((top && !bottom || !top && bottom) && inX) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Inflates a new overlay and rebuilds the button array and color map on each drag, replacing
     * references from any earlier drag.
     */
    private void showCloseView() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            closeView = inflater.inflate(R.layout.floating_widget_close, null);

            WindowManager.LayoutParams paramsClose = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            paramsClose.height = ViewGroup.LayoutParams.MATCH_PARENT;
            paramsClose.width = ViewGroup.LayoutParams.MATCH_PARENT;

            exitButton = (ImageView) closeView.findViewById(R.id.floating_button_exit);
            mapsButton = (ImageView) closeView.findViewById(R.id.floating_button_maps);
            phoneButton = (ImageView) closeView.findViewById(R.id.floating_button_phone);
            homeButton = (ImageView) closeView.findViewById(R.id.floating_button_home);
            musicButton = (ImageView) closeView.findViewById(R.id.floating_button_music);
            shortcutButton = (ImageView) closeView.findViewById(R.id.floating_button_shortcut);
            // This order decides which button findDropTarget returns when more than one matches.
            closeButtons = new ImageView[]{mapsButton, phoneButton, homeButton, musicButton, shortcutButton, exitButton};

            buttonColors = new HashMap<>();
            buttonColors.put(exitButton, R.color.shortcut_button);
            buttonColors.put(mapsButton, R.color.maps_button);
            buttonColors.put(phoneButton, R.color.phone_button);
            buttonColors.put(homeButton, R.color.home_button);
            buttonColors.put(musicButton, R.color.music_button);
            buttonColors.put(shortcutButton, R.color.shortcut_button);

            paramsClose.x = 0;
            paramsClose.y = 0;
            paramsClose.type = AppUtils.getMaxYear();

            if (closeView.getWindowToken() != null) {
                windowManager.removeView(closeView);
            }

            windowManager.addView(closeView, paramsClose);

            // The overlay fades in over 500 ms, and the buttons grow from zero after a 500 ms
            // delay.
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(closeView, View.ALPHA, 0f, 1f);
            fadeAnimator.setInterpolator(new OvershootInterpolator(2f));
            fadeAnimator.setDuration(500);
            fadeAnimator.start();

            for (ImageView button : closeButtons) {
                AnimatorSet scaleAnim = scaleAnimation(button, 0f, 1f);
                scaleAnim.setStartDelay(500);
                scaleAnim.start();
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in FloatingWidgetService.onTouch()");
        }
    }

    /**
     * Buttons shrink at once, the overlay fades over 500 ms after a 500 ms delay, and the window
     * is removed after 1000 ms. The final local keeps that removal on this view even if a later
     * drag has already replaced closeView.
     */
    private void hideCloseView() {
        try {
            if (closeView != null && closeButtons != null) {
                for (ImageView button : closeButtons) {
                    scaleAnimation(button, 1f, 0f).start();
                }

                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(closeView, View.ALPHA, 1f, 0f);
                fadeAnimator.setInterpolator(new OvershootInterpolator(2f));
                fadeAnimator.setStartDelay(500);
                fadeAnimator.setDuration(500);
                fadeAnimator.start();

                final View viewToRemove = closeView;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The token check skips a view that is already detached.
                        if (viewToRemove.getWindowToken() != null) {
                            windowManager.removeView(viewToRemove);
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in FloatingWidgetService.removeCloseView()");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created on the thread running onCreate, the main thread; hideCloseView posts delayed
        // removals to it.
        handler = new Handler();

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction("com.allefen.automate.STOP_WIDGET_SERVICE");
        // Both actions share one filter, so other components can also close the widget by sending
        // the stop broadcast.
        registerReceiver(configReceiver, new IntentFilter(intentFilter));

        Log.i(CLASS_NAME, "SERVICE_TEST: Creating FloatingWidgetService");
    }

    @Override
    public void onDestroy() {
        try {
            // Removes the widget if attached. exitButton is set only by showCloseView, so the
            // overlay is hidden only if a drag ever happened. Then the receiver is unregistered.
            if (widgetView.getWindowToken() != null) {
                windowManager.removeView(widgetView);
            }

            if (exitButton != null) {
                hideCloseView();
                exitButton = null;
                mapsButton = null;
                phoneButton = null;
                homeButton = null;
                musicButton = null;
                shortcutButton = null;
            }
            unregisterReceiver(configReceiver);
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in FloatingWidgetService.onDestroy()");
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showWidget();
        // The system may restart the service after it is killed; showWidget does not read the
        // intent, so a restart with a null intent still shows the widget.
        return START_STICKY;
    }
}

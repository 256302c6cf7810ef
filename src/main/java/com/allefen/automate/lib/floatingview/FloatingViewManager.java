package com.allefen.automate.lib.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows one view in an overlay window that the user can drag around the screen. While it is
 * dragged, a trash icon appears at the bottom centre; dropping the view on it reports
 * onFinishFloatingView. A tap is passed to the view's own click listener.
 */
public class FloatingViewManager {

    /**
     * The view stays where it was dropped.
     */
    public static final int SNAP_NONE = 0;
    /**
     * The view moves to the nearer side edge when dropped.
     */
    public static final int SNAP_SIDE = 1;

    /**
     * Placement of the floating view. x and y are measured from the bottom-left corner of the
     * screen; Integer.MIN_VALUE puts the view at the right edge, in the middle of the height.
     */
    public static class Params {
        public int x = Integer.MIN_VALUE;
        public int y = Integer.MIN_VALUE;
        public float alpha = 1.0f;
        public int margin;
    }

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private final int touchSlop;

    private int trashIconRes;
    private int trashActionIconRes;
    private int snapMode = SNAP_NONE;

    private FrameLayout floatingContainer;
    private WindowManager.LayoutParams floatingParams;
    private ImageView trashView;
    private WindowManager.LayoutParams trashParams;
    private int margin;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTrashIcon(int drawableRes) {
        trashIconRes = drawableRes;
    }

    /**
     * Shown in place of the trash icon while the view hovers over it.
     */
    public void setTrashActionIcon(int drawableRes) {
        trashActionIconRes = drawableRes;
    }

    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
    }

    /**
     * Adds the view in its own overlay window. Only one view is managed; a second call replaces
     * the first.
     */
    public void addView(View view, Params params) {
        remove();

        margin = params.margin;
        DisplayMetrics metrics = getDisplayMetrics();

        // The container takes every touch, so drags work over a clickable child; taps are passed
        // on to the child in the touch listener.
        floatingContainer = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        floatingContainer.setAlpha(params.alpha);
        ViewGroup.LayoutParams childParams = view.getLayoutParams();
        floatingContainer.addView(view, childParams != null ? new FrameLayout.LayoutParams(childParams.width, childParams.height)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        floatingParams = createWindowParams(WindowManager.LayoutParams.WRAP_CONTENT);
        floatingParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        floatingContainer.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        int viewWidth = childParams != null && childParams.width > 0 ? childParams.width : floatingContainer.getMeasuredWidth();
        floatingParams.x = params.x == Integer.MIN_VALUE ? metrics.widthPixels - viewWidth - margin : params.x;
        floatingParams.y = params.y == Integer.MIN_VALUE ? metrics.heightPixels / 2 : params.y;
        clampToScreen(floatingParams, viewWidth, childParams != null && childParams.height > 0 ? childParams.height : 0);

        floatingContainer.setOnTouchListener(new DragTouchListener(view));
        windowManager.addView(floatingContainer, floatingParams);
    }

    /**
     * Removes the floating view and the trash target, if shown.
     */
    public void remove() {
        hideTrash();
        if (floatingContainer != null) {
            if (floatingContainer.getWindowToken() != null || floatingContainer.isShown()) {
                windowManager.removeViewImmediate(floatingContainer);
            }
            floatingContainer.removeAllViews();
            floatingContainer = null;
        }
    }

    private WindowManager.LayoutParams createWindowParams(int size) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        return lp;
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private void clampToScreen(WindowManager.LayoutParams lp, int width, int height) {
        DisplayMetrics metrics = getDisplayMetrics();
        lp.x = Math.max(margin, Math.min(lp.x, metrics.widthPixels - width - margin));
        lp.y = Math.max(margin, Math.min(lp.y, metrics.heightPixels - height - margin));
    }

    private void showTrash() {
        if (trashView != null || trashIconRes == 0) {
            return;
        }
        trashView = new ImageView(context);
        trashView.setImageResource(trashIconRes);
        trashParams = createWindowParams(WindowManager.LayoutParams.WRAP_CONTENT);
        trashParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        trashParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        trashParams.y = margin * 2;
        windowManager.addView(trashView, trashParams);
    }

    private void hideTrash() {
        if (trashView != null) {
            if (trashView.getWindowToken() != null || trashView.isShown()) {
                windowManager.removeViewImmediate(trashView);
            }
            trashView = null;
        }
    }

    /**
     * True while the centre of the floating view lies over the trash icon.
     */
    private boolean isOverTrash(float rawX, float rawY) {
        if (trashView == null || trashView.getWidth() == 0) {
            return false;
        }
        int[] location = new int[2];
        trashView.getLocationOnScreen(location);
        // Some slack around the icon makes the target easier to hit.
        int slack = trashView.getWidth() / 2;
        return rawX >= location[0] - slack && rawX <= location[0] + trashView.getWidth() + slack
                && rawY >= location[1] - slack && rawY <= location[1] + trashView.getHeight() + slack;
    }

    private void setTrashActive(boolean active) {
        if (trashView != null) {
            trashView.setImageResource(active && trashActionIconRes != 0 ? trashActionIconRes : trashIconRes);
        }
    }

    private class DragTouchListener implements View.OnTouchListener {
        private final View content;
        private float downRawX, downRawY;
        private int downX, downY;
        private boolean dragging;

        DragTouchListener(View content) {
            this.content = content;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (floatingContainer == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = floatingParams.x;
                    downY = floatingParams.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        showTrash();
                    }
                    if (dragging) {
                        // y grows upwards because the window is anchored at the bottom.
                        floatingParams.x = downX + (int) dx;
                        floatingParams.y = downY - (int) dy;
                        clampToScreen(floatingParams, v.getWidth(), v.getHeight());
                        windowManager.updateViewLayout(floatingContainer, floatingParams);
                        setTrashActive(isOverTrash(event.getRawX(), event.getRawY()));
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        content.performClick();
                        return true;
                    }
                    if (isOverTrash(event.getRawX(), event.getRawY())) {
                        hideTrash();
                        if (listener != null) {
                            listener.onFinishFloatingView();
                        }
                        return true;
                    }
                    hideTrash();
                    if (snapMode == SNAP_SIDE) {
                        int screenWidth = getDisplayMetrics().widthPixels;
                        boolean toLeft = floatingParams.x + v.getWidth() / 2 < screenWidth / 2;
                        floatingParams.x = toLeft ? margin : screenWidth - v.getWidth() - margin;
                        windowManager.updateViewLayout(floatingContainer, floatingParams);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    hideTrash();
                    return true;
                default:
                    return false;
            }
        }
    }
}

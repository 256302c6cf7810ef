// Stand-in for com.github.techisfun.android.topsheet.TopSheetBehavior (android-topsheet, not served
// here): the mirror of the design library's bottom sheet, a CoordinatorLayout child that slides
// down from above the top edge. Collapsed, only peekHeight of it shows; expanded, all of it.
package com.github.techisfun.android.topsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public abstract static class TopSheetCallback {
        public abstract void onStateChanged(@NonNull View topSheet, int newState);

        public abstract void onSlide(@NonNull View topSheet, float slideOffset);
    }

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private static final long SETTLE_DURATION = 250;

    private int state = STATE_COLLAPSED;
    private int peekHeight;
    private boolean hideable;
    private TopSheetCallback callback;
    private WeakReference<V> viewRef;
    private ValueAnimator settleAnimator;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        viewRef = new WeakReference<>(child);
        if (settleAnimator == null || !settleAnimator.isRunning()) {
            child.setTranslationY(offsetFor(child, state));
            dispatchSlide(child);
        }
        return true;
    }

    private float offsetFor(View child, int targetState) {
        switch (targetState) {
            case STATE_EXPANDED:
                return 0f;
            case STATE_HIDDEN:
                return -child.getHeight();
            default:
                return Math.min(0, peekHeight - child.getHeight());
        }
    }

    public final void setPeekHeight(int peekHeight) {
        this.peekHeight = Math.max(0, peekHeight);
        V child = viewRef != null ? viewRef.get() : null;
        if (child != null && state == STATE_COLLAPSED) {
            child.requestLayout();
        }
    }

    public final int getPeekHeight() {
        return peekHeight;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setTopSheetCallback(TopSheetCallback callback) {
        this.callback = callback;
    }

    public final int getState() {
        return state;
    }

    /**
     * Slides the sheet to STATE_EXPANDED, STATE_COLLAPSED or (when hideable) STATE_HIDDEN.
     */
    public final void setState(final int newState) {
        if (newState == state) {
            return;
        }
        if (newState != STATE_EXPANDED && newState != STATE_COLLAPSED && !(newState == STATE_HIDDEN && hideable)) {
            throw new IllegalArgumentException("Illegal state argument: " + newState);
        }
        final V child = viewRef != null ? viewRef.get() : null;
        if (child == null) {
            // Not laid out yet: the state applies at the first layout.
            state = newState;
            return;
        }
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        setStateInternal(STATE_SETTLING);
        settleAnimator = ValueAnimator.ofFloat(child.getTranslationY(), offsetFor(child, newState));
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                child.setTranslationY((Float) animation.getAnimatedValue());
                dispatchSlide(child);
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setStateInternal(newState);
                }
            }
        });
        settleAnimator.start();
    }

    private void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        V child = viewRef != null ? viewRef.get() : null;
        if (child != null && callback != null) {
            callback.onStateChanged(child, newState);
        }
    }

    /**
     * 1 when fully expanded, 0 when collapsed, negative towards hidden.
     */
    private void dispatchSlide(View child) {
        if (callback == null) {
            return;
        }
        float collapsed = offsetFor(child, STATE_COLLAPSED);
        float hidden = offsetFor(child, STATE_HIDDEN);
        float y = child.getTranslationY();
        float offset;
        if (y >= collapsed) {
            offset = collapsed == 0f ? 1f : (y - collapsed) / -collapsed;
        } else {
            offset = collapsed == hidden ? 0f : (y - collapsed) / (collapsed - hidden);
        }
        callback.onSlide(child, offset);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        return (TopSheetBehavior<V>) behavior;
    }
}

// Stand-in for biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior (ViewPagerBottomSheet, not
// served here). The sheet's dragging, settling and state are the design library's
// BottomSheetBehavior, to which this behavior hands every event; what differs is that the view
// whose nested scrolling drags the sheet is looked up in the page a ViewPager shows, not in its
// first page.
package biz.laenger.android.vpbs;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ViewPagerBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    public static final int STATE_DRAGGING = BottomSheetBehavior.STATE_DRAGGING;
    public static final int STATE_SETTLING = BottomSheetBehavior.STATE_SETTLING;
    public static final int STATE_EXPANDED = BottomSheetBehavior.STATE_EXPANDED;
    public static final int STATE_COLLAPSED = BottomSheetBehavior.STATE_COLLAPSED;
    public static final int STATE_HIDDEN = BottomSheetBehavior.STATE_HIDDEN;
    public static final int PEEK_HEIGHT_AUTO = BottomSheetBehavior.PEEK_HEIGHT_AUTO;

    private static Field scrollingChildField;

    static {
        try {
            scrollingChildField = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
            scrollingChildField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            scrollingChildField = null;
        }
    }

    private final BottomSheetBehavior<V> sheet;
    private WeakReference<V> sheetRef;

    public ViewPagerBottomSheetBehavior() {
        sheet = new BottomSheetBehavior<>();
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        sheet = new BottomSheetBehavior<>(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return sheet.onSaveInstanceState(parent, child);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        sheet.onRestoreInstanceState(parent, child, state);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean handled = sheet.onLayoutChild(parent, child, layoutDirection);
        sheetRef = new WeakReference<>(child);
        invalidateScrollingChild();
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return sheet.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return sheet.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                       View target, int axes, int type) {
        return sheet.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        sheet.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
        sheet.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                    float velocityX, float velocityY) {
        return sheet.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * Looks up the scrolling view again, e.g. after the ViewPager in the sheet changed page.
     */
    public void invalidateScrollingChild() {
        V view = sheetRef != null ? sheetRef.get() : null;
        if (view == null || scrollingChildField == null) {
            return;
        }
        try {
            scrollingChildField.set(sheet, new WeakReference<>(findCurrentScrollingChild(view)));
        } catch (IllegalAccessException e) {
            // the design library's own choice stays
        }
    }

    private static View findCurrentScrollingChild(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof NestedScrollingChild && view.isNestedScrollingEnabled()) {
            return view;
        }
        if (view instanceof ViewPager) {
            View page = currentPage((ViewPager) view);
            return page != null ? findCurrentScrollingChild(page) : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findCurrentScrollingChild(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The page view closest to the pager's current scroll position.
     */
    private static View currentPage(ViewPager pager) {
        int scrollX = pager.getScrollX();
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
            if (params.isDecor) {
                continue;
            }
            int distance = Math.abs(child.getLeft() - pager.getPaddingLeft() - scrollX);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    public final void setPeekHeight(int peekHeight) {
        sheet.setPeekHeight(peekHeight);
    }

    public final int getPeekHeight() {
        return sheet.getPeekHeight();
    }

    public void setHideable(boolean hideable) {
        sheet.setHideable(hideable);
    }

    public boolean isHideable() {
        return sheet.isHideable();
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        sheet.setSkipCollapsed(skipCollapsed);
    }

    public boolean getSkipCollapsed() {
        return sheet.getSkipCollapsed();
    }

    public final void setState(int state) {
        sheet.setState(state);
    }

    public final int getState() {
        return sheet.getState();
    }

    public void setBottomSheetCallback(final BottomSheetCallback callback) {
        if (callback == null) {
            sheet.setBottomSheetCallback(null);
            return;
        }
        sheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.onStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }
}

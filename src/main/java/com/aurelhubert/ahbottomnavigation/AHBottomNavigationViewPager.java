package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager under the bottom navigation. Swiping can be turned off, or limited to swipes that
 * start at the left or right edge so that the page itself (a map) keeps the other drags.
 */
public class AHBottomNavigationViewPager extends ViewPager {

    private static final int EDGE_WIDTH_DP = 32;

    private boolean pagingEnabled = false;
    private boolean edgeOnly = false;
    private boolean swipeFromEdge = false;

    public AHBottomNavigationViewPager(Context context) {
        super(context);
    }

    public AHBottomNavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setEdgeOnly(boolean edgeOnly) {
        this.edgeOnly = edgeOnly;
    }

    /**
     * Moves by the given number of pages (negative goes back), stopping at the first and last page.
     */
    public void scrollToNextPage(int steps) {
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }
        int target = Math.max(0, Math.min(getAdapter().getCount() - 1, getCurrentItem() + steps));
        if (target != getCurrentItem()) {
            setCurrentItem(target, true);
        }
    }

    private boolean swipeAllowed(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        if (!edgeOnly) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float edge = EDGE_WIDTH_DP * getResources().getDisplayMetrics().density;
            swipeFromEdge = event.getX() <= edge || event.getX() >= getWidth() - edge;
        }
        return swipeFromEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeAllowed(event) && super.onTouchEvent(event);
    }
}

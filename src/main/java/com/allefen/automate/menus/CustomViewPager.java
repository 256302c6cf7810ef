/*
 * Wraps ViewPager so swiping between pages can be switched off: while the flag is false, touch
 * events are neither intercepted nor handled, so drags are ignored.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Helper class to allow paging to be disabled.
 */
public class CustomViewPager extends ViewPager
{
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // When disabled, the short-circuit skips the superclass entirely, so no drag tracking
        // starts.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }
}

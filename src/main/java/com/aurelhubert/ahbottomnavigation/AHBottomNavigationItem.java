package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * One tab of AHBottomNavigation: a title, an icon and the colour of the tab while it is selected.
 * Touch and long-click listeners set here reach the tab's view, also when they are set after the
 * item was added.
 */
public class AHBottomNavigationItem {

    private String title = "";
    private Drawable drawable;
    private int color = 0xFF000000;

    @StringRes
    private int titleRes = 0;
    @DrawableRes
    private int drawableRes = 0;
    @ColorRes
    private int colorRes = 0;

    private View.OnLongClickListener longClickListener;
    private View.OnTouchListener touchListener;
    private View view;

    public AHBottomNavigationItem(String title, @DrawableRes int resource) {
        this.title = title;
        this.drawableRes = resource;
    }

    public AHBottomNavigationItem(String title, Drawable drawable, int color) {
        this.title = title;
        this.drawable = drawable;
        this.color = color;
    }

    public AHBottomNavigationItem(@StringRes int titleRes, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }

    public String getTitle(Context context) {
        if (titleRes != 0) {
            return context.getString(titleRes);
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleRes = 0;
    }

    public int getColor(Context context) {
        if (colorRes != 0) {
            return ContextCompat.getColor(context, colorRes);
        }
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        this.colorRes = 0;
    }

    public Drawable getDrawable(Context context) {
        if (drawableRes != 0) {
            Drawable loaded = ContextCompat.getDrawable(context, drawableRes);
            return loaded != null ? loaded.mutate() : null;
        }
        return drawable;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        if (view != null) {
            view.setOnLongClickListener(longClickListener);
        }
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (view != null) {
            view.setOnTouchListener(touchListener);
        }
    }

    /**
     * Called by AHBottomNavigation each time it builds the tab's view.
     */
    void attachView(View view) {
        this.view = view;
        view.setOnLongClickListener(longClickListener);
        view.setOnTouchListener(touchListener);
    }
}

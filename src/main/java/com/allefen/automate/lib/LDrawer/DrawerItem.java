/*
 * Holds the data for one drawer row: the label, optional left and right drawables, a flag that
 * hides the right icon, and extraData, which the adapters join into the saved MEDIA_PLAYER_ORDER
 * string. Both adapters read the public fields directly, and the setters only assign them.
 */
package com.allefen.automate.lib.LDrawer;

import android.graphics.drawable.Drawable;

public class DrawerItem
{
    public boolean hideRightArrow = false;
    public Drawable iconLeftDrawable, iconRightDrawable;
    public String itemText, extraData;

    public DrawerItem(String itemText, Drawable appIcon)
    {
        this.itemText = itemText;
        this.iconLeftDrawable = appIcon;
    }

    public DrawerItem(String itemText, Drawable iconLeftDrawable, Drawable iconRightDrawable)
    {
        this.itemText = itemText;
        this.iconLeftDrawable = iconLeftDrawable;
        this.iconRightDrawable = iconRightDrawable;
    }

    /**
     * Only this constructor sets extraData; items built with the other two constructors carry null
     * there.
     */
    public DrawerItem(String itemText, String packageId, Drawable iconLeftDrawable)
    {
        this.itemText = itemText;
        this.extraData = packageId;
        this.iconLeftDrawable = iconLeftDrawable;
    }

    public void setText(String text)
    {
        this.itemText = text;
    }

    public void hideRightArrow(boolean hideRightArrow)
    {
        this.hideRightArrow = hideRightArrow;
    }

    public void setRightSideDrawable(Drawable rightSideDrawable)
    {
        this.iconRightDrawable = rightSideDrawable;
    }
}

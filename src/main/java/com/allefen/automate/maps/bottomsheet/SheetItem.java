/*
 * Holds the display data for one bottom sheet row: title, subtitle, icon and router type. Each
 * setter returns this, so an item can be built in one chained expression. Every field stays null
 * until it is set.
 */
package com.allefen.automate.maps.bottomsheet;

import android.graphics.drawable.Drawable;

/**
 * Item with a title, subtitle, icon and router type.
 */
public class SheetItem {

    public enum RouterType {
        INTERNAL_ROUTER,
        EXTERNAL_ROUTER_SUPPORTED,
        EXTERNAL_ROUTER_NOT_SUPPORTED
    }
    private String title;
    private String subtitle;
    private Drawable icon;
    private RouterType routerType;

    public SheetItem() {}

    public RouterType getRouterType() {
        return routerType;
    }

    public SheetItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * getRouterType returns null if this setter was never called, so code that compares the type
     * should expect that case.
     */
    public SheetItem setRouterType(RouterType routerType) {
        this.routerType = routerType;
        return this;
    }

    public SheetItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public SheetItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }
}

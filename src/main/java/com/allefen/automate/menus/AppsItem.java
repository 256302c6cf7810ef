/*
 * Plain holder for one entry on the apps pages: a title and icon to display, a stored string in
 * appData, and optionally an ActivityInfo or a remove-button flag, depending on which constructor
 * is used.
 */
package com.allefen.automate.menus;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

/**
 * Items shown on the apps list page
 */
public class AppsItem {
    public String appTitle = null;
    public Drawable appIcon = null;
    public String appData = null;
    public boolean showRemoveButton = false;
    public ActivityInfo activityInfo = null;

    public AppsItem(String databaseValue, String title, Drawable icon) {
        appData = databaseValue;
        appTitle = title;
        appIcon = icon;
    }

    /**
     * Used for shortcut providers, whose ActivityInfo the adapter uses to build the
     * CREATE_SHORTCUT intent.
     */
    public AppsItem(String databaseValue, String title, Drawable icon, ActivityInfo info) {
        appData = databaseValue;
        appTitle = title;
        appIcon = icon;
        activityInfo = info;
    }

    public AppsItem(String databaseValue, String title, Drawable icon, boolean showRemove) {
        appData = databaseValue;
        appTitle = title;
        appIcon = icon;
        showRemoveButton = showRemove;
    }
}

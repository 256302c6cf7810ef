/*
 * Plain mutable holder for one entry shown in the app grids and shortcut list. The adapters set
 * its label, package name, cached icon path, optional activity info and kind of entry through the
 * setters and read them back through the getters. Every reference field stays null until its
 * setter runs, and type has no default value.
 */
package com.allefen.automate.ui;

import android.content.pm.ActivityInfo;

/**
 * Represents an application's internal information
 */
public class AppItem {
    private String label = null;
    private String packageName = null;
    private String iconPath = null;
    private ActivityInfo activityInfo = null;
    private AppType type;

    public String getIconPath() {
        return iconPath;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public void setType(AppType type) {
        this.type = type;
    }

    public enum AppType {
        APP, SHORTCUT, AM_SHORTCUT
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public AppType getType() {
        return type;
    }
}

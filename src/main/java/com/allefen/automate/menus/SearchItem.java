/*
 * Holds one search result row: a title, an optional description and an optional icon, where null
 * marks a part that the adapter hides.
 */
package com.allefen.automate.menus;

import android.graphics.drawable.Drawable;

public class SearchItem {

    public String searchResultTitle;
    public String searchResultDescription;
    public Drawable searchIconDrawable;

    /**
     * Leaves the description null, so the row shows only the title and icon.
     */
    public SearchItem(String title, Drawable searchIcon) {
        searchResultTitle = title;
        searchIconDrawable = searchIcon;
        searchResultDescription = null;
    }

    public SearchItem(String title, String description, Drawable searchIcon) {
        searchResultTitle = title;
        searchIconDrawable = searchIcon;
        searchResultDescription = description;
    }

    /**
     * No icon, so the row shows only the title and description.
     */
    public SearchItem(String title, String description) {
        searchResultTitle = title;
        searchIconDrawable = null;
        searchResultDescription = description;
    }

    public void setTitle(String title) {
        searchResultTitle = title;
    }

    public void setDescription(String description) {
        searchResultDescription = description;
    }
}

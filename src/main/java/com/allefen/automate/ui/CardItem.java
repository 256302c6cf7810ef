package com.allefen.automate.ui;

import android.graphics.drawable.Drawable;

/**
 * Class that represents data items with an icon, title and subtitle.
 */
public class CardItem {
    public Drawable icon;
    public Drawable trailingIcon;
    public String title;
    public String subtitle;
    public boolean selected = false;

    public CardItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public CardItem(String title, Drawable icon, Drawable trailingIcon) {
        this.title = title;
        this.icon = icon;
        this.trailingIcon = trailingIcon;
    }

    public CardItem(String title, String subtitle, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    /**
     * Sets the trailing icon of the item
     */
    public void setTrailingIcon(Drawable trailingIcon) {
        this.trailingIcon = trailingIcon;
    }

    /**
     * Sets the title of the card item
     */
    public void setTitle(String title) {
        this.title = title;
    }
}

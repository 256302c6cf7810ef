/*
 * Holds one place category: its type key, display title and icon, all set once by the constructor.
 */
package com.allefen.automate.maps;

import android.graphics.drawable.Drawable;

public class PlaceType {
    public String type;
    public String title;
    public Drawable icon;

    public PlaceType(String type, String title, Drawable icon) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }
}

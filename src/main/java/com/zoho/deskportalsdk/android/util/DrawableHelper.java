package com.zoho.deskportalsdk.android.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable with a colour: withContext(context).withColor(color).withDrawable(d).tint().get().
 */
public class DrawableHelper {

    private final Context context;
    private int color;
    private Drawable drawable;

    private DrawableHelper(Context context) {
        this.context = context;
    }

    public static DrawableHelper withContext(Context context) {
        return new DrawableHelper(context);
    }

    public DrawableHelper withColor(int color) {
        this.color = color;
        return this;
    }

    public DrawableHelper withDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    /**
     * The drawable is mutated first, so other users of the same resource keep their colour.
     */
    public DrawableHelper tint() {
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return this;
    }

    public Drawable get() {
        return drawable;
    }
}

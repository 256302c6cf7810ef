/*
 * ViewPager page transformer that shifts the child view with the id given at construction sideways
 * at a fraction of the page offset. It also shrinks every off-centre page by the border width.
 * Only pages strictly within one page of the centre are changed, and only above Honeycomb.
 */
package com.aurelhubert.ahbottomnavigation;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private int id;
    private int border = 0;

    /**
     * Fraction of the child's width it moves per unit of page offset.
     */
    private float speed = 0.2f;

    public ParallaxPageTransformer(int id) {
        this.id = id;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {
        View mapLayout = view.findViewById(id);

        // Nullcheck
        if (view == null) {
            Log.w("ParallaxPager", "There is no view");
        }

        // Make Parallax effect
        if (mapLayout != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && position > -1 && position < 1) {
            // Example: a 1000 px wide child at position 0.5 with speed 0.2 moves 100 px left.
            mapLayout.setTranslationX(-((mapLayout.getWidth() * position) * speed));
            // Example: a 1000 px page with a border of 50 scales to 0.95. A border of 0 keeps full
            // size.
            float scaleFactor = ((float)view.getWidth()-border)/(float)view.getWidth();
            // We want the size of the view to be 1 if it is a current slide.
            if (position == 0) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            } else {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        }

    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}

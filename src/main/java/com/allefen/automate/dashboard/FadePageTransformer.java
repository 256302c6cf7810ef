package com.allefen.automate.dashboard;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Alpha falls off linearly with distance from the centre. A position of -0.25 or 0.25
        // gives 0.75, and pages more than one width away are hidden.
        if (position < -1) {
            // Away to the left
            view.setAlpha(0);

        } else if (position <= -0) {
            // moving to the left
            float alpha = position + 1;
            view.setAlpha(alpha);

        } else if (position <= 1) {
            // moving to the right
            float alpha = 1 - position;
            view.setAlpha(alpha);

        } else if (position == 0) {
            // Selected
            view.setAlpha(1);

        } else {
            // Away to the right
            view.setAlpha(0);
        }
    }
}

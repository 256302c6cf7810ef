/*
 * Fades dashboard meter pages as they scroll: a centred page is fully opaque, fades linearly to
 * transparent one page away, and stays hidden beyond that.
 */
package com.allefen.automate.dashboard;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DashboardMeterTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1)
            page.setAlpha(0);
        else if (position > 1)
            page.setAlpha(0);
        else if (position <= 0)
            page.setAlpha(position + 1);
        else if (position <= 1)
            page.setAlpha(1 - position);
        else if (position == 0)
            page.setAlpha(1);
    }
}

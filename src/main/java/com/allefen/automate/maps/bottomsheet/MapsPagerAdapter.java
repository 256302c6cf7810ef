/*
 * Supplies the pages and tab icons for a tabbed search pager. The tabIcons array drives both: its
 * length sets the page count, getItem creates a new MapsSearchViewpagerFragment that carries its
 * position in its arguments, and getCustomTabView shows the icon at the same index. The tab
 * selection callbacks do nothing.
 */
package com.allefen.automate.maps.bottomsheet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.R;

/**
 * Fragment pager adapter for search viewpager.
 */
public class MapsPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    /**
     * The order fixes page positions: index 0 is the star icon, 1 is history and 2 is place, and
     * adding an icon adds a page.
     */
    private final int[] tabIcons = {
            R.drawable.ic_star_white_24dp,
            R.drawable.ic_history_white_24dp,
            R.drawable.ic_place_white_24dp};

    public MapsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new MapsSearchViewpagerFragment();
        Bundle bundle = new Bundle();
        // The position travels in the arguments bundle under this key, for example 1 for the
        // history icon page, so the created fragment can tell which tab it fills.
        bundle.putInt("BUNDLE_KEY_POSITION", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // position must be within 0..2, or the array lookup throws ArrayIndexOutOfBoundsException.
        imageView.setImageDrawable(parent.getResources().getDrawable(tabIcons[position]));

        return imageView;
    }

    @Override
    public void tabSelected(View tab) {}

    @Override
    public void tabUnselected(View tab) {}
}

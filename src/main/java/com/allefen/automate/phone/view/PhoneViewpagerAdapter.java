/*
 * Supplies three pages to a view pager, each a PhoneViewpagerFragment, and draws each tab as a
 * tinted icon for a PagerSlidingTabStrip. getItem keeps one fragment per position in a sparse
 * array, so refreshFragments, notifyPageSelected and updateItems reach the same instance the pager
 * shows. instantiateItem also records whatever instance the fragment manager hands back. The page
 * count is the length of the icon array.
 */
package com.allefen.automate.phone.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.R;
import com.allefen.automate.phone.models.ContactItem;

import java.util.List;

public class PhoneViewpagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    /**
     * The order of these icons fixes the tab order and the page count, and getCustomTabView
     * indexes it by page position.
     */
    private final int[] tabIcons = {R.drawable.ic_star_white_24dp, R.drawable.ic_schedule_white_24dp, R.drawable.ic_people_white_24dp};

    /**
     * Position-to-fragment cache, filled both by getItem and by instantiateItem.
     */
    private SparseArray<PhoneViewpagerFragment> fragments = new SparseArray<>();

    public PhoneViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * getItem creates a fragment for any position not cached yet, so the isAdded check skips
     * fragments that exist but are not attached.
     */
    public void refreshFragments() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof PhoneViewpagerFragment) {
                PhoneViewpagerFragment fragment = (PhoneViewpagerFragment) getItem(i);
                if (fragment != null && fragment.isAdded()) {
                    fragment.configureLayoutManager();
                }
            }
        }
    }

    public void notifyPageSelected(int fragmentPosition) {
        // getItem only ever returns a PhoneViewpagerFragment, so this check passes; a fragment
        // created here is not yet added and is left alone.
        if (getItem(fragmentPosition) instanceof PhoneViewpagerFragment) {
            PhoneViewpagerFragment fragment = (PhoneViewpagerFragment) getItem(fragmentPosition);
            if (fragment != null && fragment.isAdded()) {
                fragment.refreshList(fragmentPosition);
            }
        }
    }

    public void updateItems(int fragmentPosition, List<ContactItem> items) {
        if (getItem(fragmentPosition) instanceof PhoneViewpagerFragment) {
            PhoneViewpagerFragment fragment = (PhoneViewpagerFragment) getItem(fragmentPosition);
            if (fragment != null && fragment.isAdded()) {
                fragment.updateContacts(items);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment manager may return a restored fragment instead of one from getItem; storing
        // it keeps later lookups on the instance that is on screen.
        Object item = super.instantiateItem(container, position);
        if (item instanceof PhoneViewpagerFragment) {
            fragments.put(position, (PhoneViewpagerFragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_VIEWPAGER_POSITION", position);

        PhoneViewpagerFragment fragment;
        // For a cached fragment the position is merged into its existing arguments rather than
        // replacing the bundle.
        if (fragments.get(position) == null) {
            fragment = new PhoneViewpagerFragment();
            fragment.setArguments(args);
            fragments.put(position, fragment);
        } else {
            fragment = fragments.get(position);
            fragment.getArguments().putAll(args);
        }
        return fragment;
    }

    @Override
    public void tabSelected(View view) {
    }

    @Override
    public void tabUnselected(View view) {
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setColorFilter(parent.getResources().getColor(R.color.phone_button));
        // The position must be 0 to 2, the range of tabIcons.
        view.setImageDrawable(parent.getResources().getDrawable(tabIcons[position]));
        return view;
    }
}

/*
 * Shows three pages in a ViewPager, each a grid of items from a ShortcutsManager: apps, then
 * widgets, then shortcuts. Each page's tab is an icon from mItems. instantiateItem inflates a
 * page, caches its grid and progress bar, and sets the column count from the screen width before
 * binding the page's list. bindTabContent can be called again later to rebind a page once its list
 * has items. The arrays are indexed by page position, but the one mProgress field is shared by all
 * pages.
 */
package com.allefen.automate.shortcuts;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.AppUtils;
import com.allefen.automate.ui.AppItem;
import com.allefen.automate.ui.AppsAdapter;
import com.allefen.automate.ui.themes.Theme;

import java.util.ArrayList;

public class ShortcutsPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private Activity mContext;
    private final ShortcutsManager mSource;
    private final Theme mTheme;

    /**
     * Tab icons indexed by page position; there are three to match getCount.
     */
    private final int[] mItems = new int[]{R.drawable.ic_apps_white_24dp, R.drawable.ic_widgets_white_24dp, R.drawable.ic_star_outline_white_24dp};

    /**
     * Points at the progress bar of whichever page was last inflated or bound, not at a particular
     * page.
     */
    private ProgressBar mProgress;

    /**
     * Filled when a page is inflated and reused when the page is rebound later.
     */
    private RecyclerView[] mGrids = new RecyclerView[3];
    private AppsAdapter[] mAdapters = new AppsAdapter[3];

    public ShortcutsPagerAdapter(Activity context, ShortcutsManager source, Theme theme) {
        mContext = context;
        mSource = source;
        mTheme = theme;
    }

    /**
     * On an empty list it only shows mProgress and returns, even when tab is null, so any adapter
     * already set stays in place.
     */
    private void bindAppList(View tab, int position, ArrayList<AppItem> items) {
        // Nothing loaded yet: keep the progress indicator showing
        if (items.size() == 0) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (tab == null) return;

        mAdapters[position] = new AppsAdapter(mContext,
                items,
                tab,
                position,
                mSource,
                mTheme);

        if (mGrids[position] == null) {
            mGrids[position] = (RecyclerView) tab.findViewById(R.id.applist_grid);
        }

        // Passing false keeps the existing item views instead of having the grid remove and
        // recycle them all.
        mGrids[position].swapAdapter(mAdapters[position], false);

        // Looked up again from this tab so the bar hidden is the one on the page just bound.
        mProgress = (ProgressBar) tab.findViewById(R.id.applist_progress);
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The layout manager is always built, but it is only applied to a grid already cached for this
     * position.
     */
    private void setupGridLayout(int position) {
        int gridWidth = AppUtils.getDimensionPixels(R.dimen.apps_grid_item_width);
        int screenWidth = AppUtils.getDisplayMetrics2().widthPixels;
        int columns = AppUtils.calculateGridColumns(gridWidth, screenWidth);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(AutoMateApplication.getAppContext(), columns);
        if (mGrids != null && mGrids[position] != null) {
            mGrids[position].setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Pages not inflated yet have no cached grid, so setupGridLayout skips them.
     */
    public void refreshAllGrids() {
        for (int i = 0; i < getCount(); i++) {
            setupGridLayout(i);
        }
    }

    public void bindTabContent(View tab, int position) {
        // Positions outside 0 to 2 bind nothing.
        switch(position) {
            case 0:
                bindAppList(tab, position, mSource.getAppItems());
                break;
            case 1:
                bindAppList(tab, position, mSource.getWidgetItems());
                break;
            case 2:
                bindAppList(tab, position, mSource.getShortcutItems());
                break;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same.
        return view == object;
    }

    @Override
    public void tabSelected(View tab) {

    }

    @Override
    public void tabUnselected(View tab) {

    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageDrawable(parent.getResources().getDrawable(mItems[position]));

        return imageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, because the page is added to the container explicitly below.
        View tab = ((LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.viewpager_apps_grid, container, false);

        mGrids[position] = (RecyclerView) tab.findViewById(R.id.applist_grid);
        mProgress = (ProgressBar) tab.findViewById(R.id.applist_progress);

        // Has to come after the grid is cached above; otherwise setupGridLayout finds no grid and
        // sets no layout manager.
        setupGridLayout(position);

        container.addView(tab);
        // The tag holds the position, for example "view1" for the widgets page.
        tab.setTag("view" + position);

        bindTabContent(tab, position);

        return tab;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the page layout's root to be a RelativeLayout, so a different root type
        // throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }
}

/*
 * A three-page pager, where each page is a `RecyclerView` grid filled from one of `BaseActivity`'s
 * static item lists. For each page, `instantiateItem` inflates the grid layout, attaches a grid
 * layout manager sized to the screen width, and calls `resetDataSet`. `resetDataSet` picks the
 * list for that position and hands it to `updateDataset`. `updateDataset` swaps in a new item
 * adapter, or shows the progress bar while the list is still empty. The `pageList` and
 * `appsAdapters` arrays are indexed by page position, while the single `progressBar` field holds
 * whichever page's bar was set last. `initDots` builds one indicator dot per page.
 */
package com.allefen.automate.shortcuts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.menus.AppsFragmentAppsItemAdapter;
import com.allefen.automate.menus.AppsItem;
import com.allefen.automate.settings.Prefs;

import java.util.ArrayList;

public class ViewPagerAppsAdapter extends PagerAdapter {
    public static final String LOGTAG = "ViewPagerAppsAdapter";
    /**
     * These positions index `pageList` and `appsAdapters`, and they are also passed to the item
     * adapter as the list type.
     */
    public static final int VIEWPAGER_APPS = 0;
    public static final int VIEWPAGER_SHORTCUTS = 1;
    public static final int VIEWPAGER_AUTOMATE_SHORTCUTS = 2;

    private Activity activity;
    private Handler handler;
    private LinearLayoutManager layoutManager;
    /**
     * The array size matches `getCount()`, so positions must stay within 0 to 2.
     */
    private RecyclerView[] pageList = new RecyclerView[3];
    private AppsFragmentAppsItemAdapter[] appsAdapters = new AppsFragmentAppsItemAdapter[3];
    private ProgressBar progressBar;

    public ViewPagerAppsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override public int getCount() { return 3; }
    /**
     * The page object is the view returned by `instantiateItem`, so the inflated layout's root
     * must be a `RelativeLayout` for this cast and the one in `destroyItem` to succeed.
     */
    @Override public boolean isViewFromObject(View view, Object object) { return view == ((RelativeLayout) object); }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewpagerView = inflater.inflate(R.layout.viewpager_apps_grid, container, false);
        // The decor view can return a null handler when it is not attached to a window, hence the
        // fallback to a main-looper handler.
        handler = this.activity.getWindow().getDecorView().getHandler();

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        pageList[position] = (RecyclerView) viewpagerView.findViewById(R.id.applist_grid);
        // The field is pointed at this page's bar, so the empty-list branch of `updateDataset`
        // shows the bar on the page being built.
        progressBar = (ProgressBar) viewpagerView.findViewById(R.id.applist_progress);
        resetLayoutManager(position);

        container.addView(viewpagerView);
        // Each page is tagged "view" plus its position, for example "view2" for the app's own
        // shortcuts.
        viewpagerView.setTag("view" + position);
        resetDataSet(viewpagerView, position);

        return viewpagerView;
    }

    /**
     * Recomputes the column count for every page. Pages not yet instantiated are skipped by the
     * null check in the overload.
     */
    public void resetLayoutManager() {
        for (int x = 0; x < getCount(); x++) {
            resetLayoutManager(x);
        }
    }

    private void resetLayoutManager(int position) {
        int gridWidth = (int) activity.getResources().getDimension(R.dimen.apps_grid_item_width);

        // Initialize the grid layout manager
        layoutManager = new GridLayoutManager(activity,
                AppUtils.getGridColumnSize(activity, gridWidth, AppUtils.getDisplayMetrics().widthPixels));

        if (pageList != null && pageList[position] != null) {
            pageList[position].setLayoutManager(layoutManager);
        }
    }

    /**
     * Positions other than the three constants are ignored.
     */
    public void resetDataSet(View currentView, int position) {
        switch (position) {
            case VIEWPAGER_APPS:
                updateDataset(currentView, position, BaseActivity.installedAppItems); break;
            case VIEWPAGER_SHORTCUTS:
                updateDataset(currentView, position, BaseActivity.shortcutsAppItems); break;
            case VIEWPAGER_AUTOMATE_SHORTCUTS:
                updateDataset(currentView, position, BaseActivity.automateAppItems); break;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    public void updateDataset(View currentView, int listType, ArrayList<AppsItem> listData) {
        // With an empty list, no adapter is set and the current `progressBar` stays visible. With
        // data but a null `currentView`, nothing changes.
        if (listData.size() == 0) {
            // While the list is still empty, show the progressbar instead.
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        } else if (currentView != null) {
            appsAdapters[listType] = new AppsFragmentAppsItemAdapter(activity, listData, currentView, listType);
            if (pageList[listType] == null)
                pageList[listType] = (RecyclerView) currentView.findViewById(R.id.applist_grid);
            // Passing false keeps the existing item views instead of recycling them all during the
            // swap.
            pageList[listType].swapAdapter(appsAdapters[listType], false);
            // Reloaded from `currentView` so the bar that gets hidden belongs to the page just
            // filled.
            progressBar = (ProgressBar) currentView.findViewById(R.id.applist_progress);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each dot is a 5 dp size doubled to a 10 dp square with 2 dp padding, and is tagged with its
     * page index. Only the first dot starts selected.
     */
    public void initDots(LinearLayout viewPagerDots) {
        for (int x = 0; x < getCount(); x++) {
            int dotSize = AppUtils.dpToPx(activity, 5);
            int dotPadding = AppUtils.dpToPx(activity, 2);
            ImageButton imgDot = new ImageButton(activity);
            imgDot.setTag(x);
            boolean isDarkTheme = Prefs.getBoolean("pref_theme_dark", false);
            imgDot.setImageResource(R.drawable.dot_black_selector);
            // Removing the button background leaves only the selector drawable visible.
            imgDot.setBackgroundResource(0);
            imgDot.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize*2, dotSize*2);
            imgDot.setLayoutParams(params);
            if (x == 0) {
                imgDot.setSelected(true);
            }
            viewPagerDots.addView(imgDot);
        }
    }
}

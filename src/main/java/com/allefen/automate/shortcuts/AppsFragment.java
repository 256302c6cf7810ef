/*
 * Hosts a tabbed pager of app and shortcut pages and keeps the page on screen in step with loaded
 * data. onCreateView binds the views, wires the close and help buttons and builds a
 * ShortcutsPagerAdapter over shortcutManager. It also restores the last page saved in SharedPrefs,
 * registers for the APPS_LOADED broadcast and starts a ShortcutsLoadTask. The page-change listener
 * and onBroadcastReceived share currentPage, and both rebind a page by finding its view through
 * the tag "view" plus the page index. Shortcut creation goes out and comes back under request code
 * 700.
 */
package com.allefen.automate.shortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.HelpDialog;
import com.allefen.automate.ui.themes.Theme;

import javax.inject.Inject;

/**
 * Fragment to hold tabs for Apps and Shortcuts
 */
public class AppsFragment extends AutoMateFragment {

    @Inject
    ShortcutsManager shortcutManager;

    @BindView(R.id.apps_page_close) ImageView closeButton;
    @BindView(R.id.apps_page_help) ImageView openHelp;
    @BindView(R.id.apps_page_title) TextView pageTitle;
    @BindView(R.id.apps_page_viewpager) ViewPager viewPagerApps;
    @BindView(R.id.apps_page_container) RelativeLayout appsContainer;
    @BindView(R.id.apps_page_tabs) PagerSlidingTabStrip tabs;
    @BindView(R.id.apps_page_top_container) RelativeLayout appsTopContainer;

    private ShortcutsPagerAdapter pagerAdapter;

    private String currentTitle;

    /**
     * Stays at -1 until the pager reports a selection; onBroadcastReceived treats -1 the same as
     * page 0.
     */
    private int currentPage = -1;

    public AppsFragment() {
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent, String msg) {
        super.onBroadcastReceived(context, intent, msg);

        // Any value not above 0 falls to page 0, so both -1 and 0 rebind the view tagged "view0";
        // page 2 rebinds "view2".
        if (currentPage > 0) {
            pagerAdapter.bindTabContent(viewPagerApps.findViewWithTag("view" + currentPage), currentPage);
        } else {
            pagerAdapter.bindTabContent(viewPagerApps.findViewWithTag("view" + 0), 0);
        }
    }

    public void startCreateShortcut(final Intent createShortcutIntent) {
        try {
            // Calling startActivityForResult on a fragment that is not attached throws, so the
            // call is skipped in that case. Other failures, such as no activity handling the
            // intent, are only logged.
            if (isAdded()) {
                // The request code 700 must match the check in onActivityResult, or the result is
                // ignored.
                startActivityForResult(createShortcutIntent, 700);
            }
        } catch (final Exception e) {
            AppUtils.logException(e, "Exception in AppsFragment.startCreateShortcutIntent()");
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        appsContainer.setBackgroundColor(theme.getBackgroundPrimary());
    }

    @Override
    public void onActiveChanged(boolean isFullscreen) {
        pagerAdapter.refreshAllGrids();

        // Fix tab height in landscape / portrait mode
        ViewGroup.LayoutParams params = tabs.getLayoutParams();
        // Fullscreen uses the progress_bar_size height and other modes use actionbar_height. The
        // params must be set back on the view for the change to take effect.
        params.height = AppUtils.getDimensionPixels(isFullscreen ? R.dimen.progress_bar_size : R.dimen.actionbar_height);
        tabs.setLayoutParams(params);
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();

        // Dark status bar background
        AppUtils.setStatusBarColor(getActivity(), R.color.ui_dark_gray_700);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handle result of shortcut creation
        if (resultCode == Activity.RESULT_OK && requestCode == 700) {
            ShortcutHelper.handleShortcutResult(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        unbinder = ButterKnife.bind(this, view);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.sendCloseBottomSheet();
            }
        });

        openHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialog helpDialog = new HelpDialog(getActivity(), HelpDialog.HelpType.SHORTCUTS, themeManager.getCurrentTheme());
                helpDialog.show();
            }
        });

        pagerAdapter = new ShortcutsPagerAdapter(getActivity(), shortcutManager, themeManager.getCurrentTheme());
        viewPagerApps.setAdapter(pagerAdapter);
        biz.laenger.android.vpbs.BottomSheetUtils.setupViewPager(viewPagerApps);
        // The tab strip reads its titles from the pager's adapter, so the adapter must be set
        // first.
        tabs.setViewPager(viewPagerApps);

        // This listener is added before setCurrentItem below. The restored page fires
        // onPageSelected only when the saved index differs from the current item, so a saved 0
        // leaves currentPage at -1 and the title unset.
        viewPagerApps.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(final int position) {

                // Store current page
                SharedPrefs.putInt("LAST_APPS_SCREEN", position);

                // Set page title
                switch (position) {
                    // Positions other than 0 to 2 leave currentTitle at its previous value.
                    case 0: currentTitle = getString(R.string.all_apps); break;
                    case 1: currentTitle = getString(R.string.ab_title_shortcuts); break;
                    case 2: currentTitle = getString(R.string.automate_shortcuts); break;
                }

                pagerAdapter.bindTabContent(viewPagerApps.findViewWithTag("view" + position), position);
                pageTitle.setText(currentTitle);

                currentPage = position;
            }
        });

        viewPagerApps.setCurrentItem(SharedPrefs.getInt("LAST_APPS_SCREEN", 0));

        // Broadcasts with this action arrive in onBroadcastReceived, which rebinds the current
        // page.
        registerActions(new String[]{"com.allefen.automate.APPS_LOADED"});

        ShortcutsLoadTask task = new ShortcutsLoadTask(shortcutManager);
        task.execute();

        return view;
    }
}

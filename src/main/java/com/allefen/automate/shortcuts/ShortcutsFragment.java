/*
 * Lists the user's shortcut items in a RecyclerView laid out as a grid or a list, launches them,
 * and switches the list in and out of delete mode. items2 is the one list the adapter is built
 * over, and reloadShortcuts refills that same list in place. A drawer card at index 0 and
 * detachViews both change the adapter's delete mode. The listener objects built in onCreateView
 * receive this fragment and can reach its package-private methods.
 */
package com.allefen.automate.shortcuts;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchCallback;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppItem;
import com.allefen.automate.ui.CardItem;
import com.allefen.automate.ui.ShortcutsFragmentAppsItemAdapter;
import com.allefen.automate.ui.themes.Theme;
import com.allefen.automate.ui.themes.ThemeManager;

import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Fragment to hold apps and any app shortcuts listed
 */
public class ShortcutsFragment extends AutoMateFragment {

    @Inject ShortcutsManager shortcutManager;

    @BindView(R.id.shortcuts_top_bar_rounded_corner) View appsRecyclerViewRoundedTop;
    @BindView(R.id.shortcuts_recyclerview) RecyclerView appsRecyclerView;
    @BindView(R.id.shortcuts_list_holder) RelativeLayout appsListHolder;
    @BindView(R.id.fab_apps) CustomFloatingActionButton fabApps;

    private ShortcutsFragmentAppsItemAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Passed to the adapter by reference, so it must be changed in place and never replaced with a
     * new list.
     */
    private ArrayList<AppItem> items2 = new ArrayList<>();

    public ShortcutsFragment() {
    }

    /**
     * Reload the list of shortcut items
     */
    private void reloadShortcuts() {
        // The first call comes from onCreateView before the adapter exists, so the notify is
        // skipped then.
        items2.clear();
        items2.addAll(ShortcutHelper.getShortcutItems(shortcutManager));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearItems() {
        super.clearItems();

        // Adds a single card at index 0, which is the only position the callback below reacts to.
        this.items.add(new CardItem(
                AppUtils.getFormattedString(R.string.edit),
                AppUtils.getDrawableCompat(R.drawable.ic_create_white_24dp), null));

        // For position 0, flips delete mode and sets the label to match: "Done" while deleting,
        // "Edit" otherwise. The drawer closes for any position.
        callback = (holder, position) -> {
            if (position == 0) {
                TextView titleText = (TextView) holder.itemView.findViewById(R.id.drawer_item_text);

                adapter.setDeleteMode(!adapter.isDeleteMode());
                if (adapter.isDeleteMode()) {
                    titleText.setText(getString(R.string.done));
                    // The stored item title is updated along with the visible text, so a redraw
                    // keeps the new label.
                    items.get(position).setTitle(getString(R.string.done));
                } else {
                    titleText.setText(getString(R.string.edit));
                    items.get(position).setTitle(getString(R.string.edit));
                }
            }
            BaseActivity.closeDrawer();
        };

        fragmentTag = AppUtils.getFormattedString(R.string.ab_title_shortcuts);
        refresh(this.getClass().getSimpleName());
    }

    /**
     * Leaves delete mode, or opens the apps screen when not in delete mode
     */
    void detachViews(final View rootView) {
        if (adapter.isDeleteMode()) {
            adapter.setDeleteMode(false);
        } else {
            BaseActivity.loadScreen(AppsFragment.class.getCanonicalName());
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        // SRC_ATOP paints the theme colour only where the drawable is already drawn, so the
        // rounded shape is kept. The colour's alpha is applied separately through setAlpha.
        appsRecyclerViewRoundedTop.getBackground().setColorFilter(
                new PorterDuffColorFilter(theme.getBackgroundPrimary(), PorterDuff.Mode.SRC_ATOP));

        appsRecyclerViewRoundedTop.setAlpha(ThemeManager.getAlphaPercent(theme.getBackgroundPrimary()));
    }

    @Override
    public void onActiveChanged(boolean isFullscreen) {
        // The cast requires the holder's parent to be a CoordinatorLayout; any other parent throws
        // ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appsListHolder.getLayoutParams();
        int paddingLandscape = AppUtils.getDimensionPixels(R.dimen.listview_padding_landscape);
        int paddingPortrait = AppUtils.getDimensionPixels(R.dimen.listview_padding_portrait);

        // Fix padding in landscape / portrait mode
        if (isFullscreen) {
            layoutParams.setMargins(paddingLandscape, 0, paddingLandscape, 0);
        } else {
            layoutParams.setMargins(paddingPortrait, 0, paddingPortrait, 0);
        }
        appsListHolder.setLayoutParams(layoutParams);

        // Fix columns in landscape / portrait mode
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(AppUtils.getGridColumns());
        }

        // Fab button margin
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) fabApps.getLayoutParams();
            fabParams.setMargins(0, 0, 0, 0);
            fabApps.setLayoutParams(fabParams);
        }
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();

        // Reloads each time the fragment becomes visible, so changes made elsewhere show up.
        reloadShortcuts();
    }

    /**
     * Launch Shortcut
     */
    final void launchShortcut(RecyclerView.ViewHolder holder, final int realPosition) {
        try {
            this.adapter.notifyDataSetChanged();
            // realPosition indexes items2 directly. An index out of range throws, and the catch
            // below logs it.
            String data = items2.get(realPosition).getPackageName();
            Intent intent = null;

            if (data == null || data.isEmpty()) {
                return;
            }

            // The prefix chooses the action, and replace drops every occurrence of it.
            // "shortcut:abc" reads the stored URI under the key "abc.intent". "package:com.x.y"
            // asks the package manager for that app's launch intent, which is null when none
            // exists, so nothing starts.
            if (data.startsWith("shortcut:")) {
                String key = data.replace("shortcut:", "") + ".intent";
                intent = Intent.parseUri(SharedPrefs.getString(key, ""), 0);
            } else if (data.startsWith("package:")) {
                data = data.replace("package:", "");
                intent = AutoMateApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(data);
            } else if (data.startsWith("am-shortcut:")) {
                data = data.replace("am-shortcut:", "");
                shortcutManager.performAction(data);
            }

            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
        }
    }

    /**
     * Update Fab Icon
     */
    final void updateFabIcon(boolean isDeleteMode) {
        // Delete mode shows a gray button with a check icon; otherwise the button uses the
        // shortcut colour and the apps icon.
        int tintColor = isDeleteMode
                ? R.color.ui_medium_gray
                : R.color.shortcut_button;

        fabApps.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getColorSafe(tintColor)));
        fabApps.setImageDrawable(AppUtils.getDrawableCompat(isDeleteMode
                ? R.drawable.ic_check_white_24dp
                : R.drawable.ic_apps_white_24dp));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_shortcuts, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Any failure in setup is logged and the view is still returned, possibly without an
        // adapter or layout manager.
        try {
            reloadShortcuts();

            // Create recycler view adapter
            adapter = new ShortcutsFragmentAppsItemAdapter(
                    items2, view, new ShortcutsBindListener(this), new AppsCheckListener(this),
                    themeManager.getCurrentTheme());

            appsRecyclerView.setHasFixedSize(true);
            appsRecyclerView.setAdapter(adapter);
            appsRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The layout manager is picked once here. onActiveChanged later changes only the span
            // count, and only for a grid.
            if (AppUtils.isGridItemEnabled(ShortcutsFragment.class.getCanonicalName())) {
                layoutManager = new GridLayoutManager(getActivity(), AppUtils.getGridColumns());
            } else {
                layoutManager = new LinearLayoutManager(getActivity());
            }
            appsRecyclerView.setLayoutManager(layoutManager);

            // ItemTouchHelper passes touch gestures on the list to the callback, which wraps the
            // adapter.
            ItemTouchCallback callback = new ItemTouchCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(appsRecyclerView);

            fabApps.setOnClickListener(new ShortcutsClickListener(this));
        } catch (final Exception e) {
            AppUtils.logException(e, "Exception in ShortcutsFragment.onCreateView()");
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // The fab listener and the adapter's listeners were built with this fragment, so they are
        // detached before it is destroyed.
        fabApps.setOnClickListener(null);
        appsRecyclerView.setAdapter(null);
        appsRecyclerView.clearOnScrollListeners();

        super.onDestroy();
    }
}

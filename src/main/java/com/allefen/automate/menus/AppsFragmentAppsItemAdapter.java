/*
 * Binds a list of AppsItem entries into a grid RecyclerView and turns taps and long presses into
 * actions chosen by the page type given at construction. A tap launches an installed app, starts a
 * CREATE_SHORTCUT intent through BaseActivity.appsFragment, or runs an AutoMate action. A long
 * press appends the item to the comma-separated SHORTCUT_DATA preference, or for shortcut
 * providers does the same as a tap. The handlers index BaseActivity's static lists by position
 * rather than this adapter's own list, so both must hold the same items in the same order. Drag
 * and swipe callbacks are accepted but do nothing.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperAdapter;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperViewHolder;
import com.allefen.automate.settings.Prefs;
import com.allefen.automate.shortcuts.AutoMateShortcutsManager;
import com.allefen.automate.shortcuts.ShortcutsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppsFragmentAppsItemAdapter extends RecyclerView.Adapter<AppsFragmentAppsItemAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private static final String LOGTAG = "AppsFragAppsItemAdapter";
    /**
     * Static, so every instance shares the Context passed to the most recently constructed
     * adapter; the click and long-click handlers use it for package lookups, preferences and
     * toasts.
     */
    private static Context context;
    /**
     * A null list passed to the constructor is replaced with an empty one, so getItemCount returns
     * 0 instead of throwing.
     */
    List<AppsItem> appItems;
    private View parentView;
    /**
     * Compared against 0, 1 and 2 in the listeners; any other value makes taps do nothing and long
     * presses return false.
     */
    private int viewPageType;

    public AppsFragmentAppsItemAdapter(Context c, List<AppsItem> items, View parent, int thisViewPageType) {
        context = c;
        appItems = items;
        if (appItems == null)
            appItems = new ArrayList<>();
        parentView = parent;
        viewPageType = thisViewPageType;
        // Stable ids let the RecyclerView match existing views to items across data changes, using
        // the ids computed in getItemId.
        setHasStableIds(true);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_applist_grid, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final AppsItem ai = appItems.get(position);
        holder.appNameView.setText(ai.appTitle);
        holder.appIconView.setImageDrawable(ai.appIcon);
        // The listeners below are recreated on every bind and capture this call's position, so a
        // recycled holder always acts on the row it currently shows.
        holder.position = position;

        // set onclick listeners to launch app on tap
        // page types: 0 = installed apps, 1 = shortcut providers, 2 = AutoMate actions
        holder.appContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewPageType == 0) {
                            try {
                                // Reads BaseActivity.installedAppItems, not appItems; appData is
                                // used as a package name, and if that package is no longer
                                // installed the exception is swallowed and the tap has no effect.
                                ApplicationInfo app = context.getPackageManager().getApplicationInfo(BaseActivity.installedAppItems.get(position).appData, 0);
                                AppUtils.launchApp(context, app.packageName);
                            } catch (final PackageManager.NameNotFoundException e) {
                            }
                        } else if (viewPageType == 1) {
                            // The size check skips the tap when the static list is shorter than
                            // this adapter's list at this position.
                            if (BaseActivity.shortcutsAppItems.size() > position) {
                                ActivityInfo ai = BaseActivity.shortcutsAppItems.get(position).activityInfo;
                                Intent intent = new Intent();
                                // Targets the provider's activity explicitly by package and class
                                // name, then hands the intent to appsFragment to start.
                                intent.setClassName(ai.applicationInfo.packageName, ai.name);
                                intent.setAction("android.intent.action.CREATE_SHORTCUT");
                                BaseActivity.appsFragment.startCreateShortcutIntent(intent);
                            }
                        } else if (viewPageType == 2) {
                            if (BaseActivity.automateAppItems.size() > position) {
                                AppsItem ai = BaseActivity.automateAppItems.get(position);
                                // Here appData is the action identifier passed to performAction
                                // rather than a package name.
                                AutoMateShortcutsManager.performAction(ai.appData, context);
                            }
                        }
                    }
                }
        );

        // set long click listener to add to shortcuts
        holder.appContainer.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Stays false unless a branch handles the press; returning true consumes
                        // the long press so no tap follows, while false lets the view treat it as
                        // an ordinary click.
                        boolean ret = false;
                        // Entries appended here each end with a comma; when the preference is
                        // unset, the default shortcut apps are used as the starting string.
                        String shortcuts = Prefs.getString("SHORTCUT_DATA", ShortcutsUtils.getDefaultShortcutApps(context));
                        // split drops trailing empty strings, so "package:a,package:b," yields
                        // exactly two entries for the duplicate check.
                        String[] allShortcuts = shortcuts.split(",");
                        if (viewPageType == 0) {
                            ApplicationInfo app;
                            try {
                                app = context.getPackageManager().getApplicationInfo(BaseActivity.installedAppItems.get(position).appData, 0);
                            } catch (final PackageManager.NameNotFoundException e) {
                                // A package that can no longer be found leaves the long press
                                // unhandled.
                                return ret;
                            }
                            // Installed apps are stored as "package:" plus the package name, for
                            // example "package:com.example.app"; the exact-match check keeps the
                            // same app from being added twice.
                            if (!Arrays.asList(allShortcuts).contains("package:" + app.packageName)) {
                                // The updated string is written back at once, so the next long
                                // press sees the new entry in its duplicate check.
                                shortcuts += "package:" + app.packageName + ",";
                                Prefs.putString("SHORTCUT_DATA", shortcuts);
                                AppUtils.showToast(context, context.getString(R.string.shortcut_added, app.loadLabel(context.getPackageManager())));
                            } else {
                                AppUtils.showToast(context, context.getString(R.string.shortcut_already_added, app.loadLabel(context.getPackageManager())));
                            }
                            ret = true;
                        } else if (viewPageType == 1) {
                            // For shortcut providers a long press does the same as a tap: it
                            // starts the provider's CREATE_SHORTCUT activity.
                            if (BaseActivity.shortcutsAppItems.size() > position) {
                                ActivityInfo ai = BaseActivity.shortcutsAppItems.get(position).activityInfo;
                                Intent intent = new Intent();
                                intent.setClassName(ai.applicationInfo.packageName, ai.name);
                                intent.setAction("android.intent.action.CREATE_SHORTCUT");
                                BaseActivity.appsFragment.startCreateShortcutIntent(intent);
                                ret = true;
                            }
                        } else if (viewPageType == 2) {
                            if (BaseActivity.automateAppItems.size() > position) {
                                AppsItem ai = BaseActivity.automateAppItems.get(position);
                                // AutoMate actions are stored by their raw appData with no prefix,
                                // unlike installed apps.
                                if (!Arrays.asList(allShortcuts).contains(ai.appData)) {
                                    shortcuts += ai.appData + ",";
                                    Prefs.putString("SHORTCUT_DATA", shortcuts);
                                    AppUtils.showToast(context, context.getString(R.string.shortcut_added, ai.appTitle));
                                } else {
                                    AppUtils.showToast(context, context.getString(R.string.shortcut_already_added, ai.appTitle));
                                }
                                ret = true;
                            }
                        }
                        return ret;
                    }
                }
        );
    }

    /**
     * Swipe-to-dismiss is ignored, so the item stays in the list.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Returning false reports that no move took place, which keeps the list order fixed.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public int getItemCount() {
        return appItems.size();
    }

    @Override
    public long getItemId(int position) {
        AppsItem ai = appItems.get(position);
        // The id is the hash of the title joined with the drawable's toString, so it stays the
        // same only while the same Drawable object is kept; two items with an equal title and the
        // same icon object share an id.
        return (ai.appTitle + ai.appIcon).hashCode();
    }

    /**
     * Holds the title, icon and container views of one listitem_applist_grid row, looked up once
     * when the row is inflated.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView appNameView;
        public final ImageView appIconView;
        public final RelativeLayout appContainer;
        public int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            appNameView = (TextView) itemView.findViewById(R.id.applist_title);
            appIconView = (ImageView) itemView.findViewById(R.id.applist_icon);
            appContainer = (RelativeLayout) itemView.findViewById(R.id.applist_container);
        }

        /**
         * Selecting and releasing a row during drag cause no visual change.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

}

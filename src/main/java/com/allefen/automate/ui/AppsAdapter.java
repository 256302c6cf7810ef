/*
 * Backs a grid that works in one of three modes chosen at construction: launching installed apps
 * (0), creating widgets or shortcuts through another app's shortcut activity (1), or running
 * built-in shortcuts (2). Binding always sets the label and its theme colour, and only while the
 * activity is still reachable does it load the icon and attach click and long-click handlers.
 * Those handlers look up the tapped entry in the ShortcutsManager list for the current mode, at
 * the bound position, not in the adapter's own list. Long-pressing an app in mode 0 appends it to
 * the comma-separated SHORTCUT_DATA preference.
 */
package com.allefen.automate.ui;

import android.app.Activity;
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
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.lib.RecyclerTouchSupport;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.shortcuts.AppsFragment;
import com.allefen.automate.shortcuts.ShortcutUtils;
import com.allefen.automate.shortcuts.ShortcutsManager;
import com.allefen.automate.ui.themes.Theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides adapter functionality to the apps list
 */
public class AppsAdapter extends RecyclerView.Adapter implements RecyclerTouchSupport.ItemTouchAdapter {
    private List<AppItem> apps;
    /**
     * Held weakly so the adapter does not keep a finished activity alive; every handler re-reads
     * it and does nothing once it is gone.
     */
    private WeakReference<Activity> activityRef;
    /**
     * 0 = app launcher, 1 = widget, 2 = shortcut; with any other value, taps do nothing and long
     * presses return false.
     */
    private int mode;
    /**
     * Source of the items the handlers act on, indexed by the row position captured when the row
     * was bound.
     */
    private ShortcutsManager shortcutsStore;
    private final Theme theme;

    /**
     * Initialize the class
     * @param activity      Activity context
     * @param apps          list of AppItems
     * @param mode          mode to operate in, 0 = app launcher, 1 = widget, 2 = shortcut
     * @param itemsStore    data
     */
    public AppsAdapter(Activity activity, List<AppItem> apps, View rootView, int mode, ShortcutsManager itemsStore, Theme theme) {
        this.activityRef = new WeakReference<>(activity);
        this.apps = apps;
        this.theme = theme;
        this.shortcutsStore = itemsStore;
        if (this.apps == null) this.apps = new ArrayList<>();

        this.mode = mode;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        AppItem item = apps.get(position);
        // Same id scheme as the app-list picker: the hash of the label and package name joined.
        return (item.getLabel() + item.getPackageName()).hashCode();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AppsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Initialize the view holder
     * @param parent        parent ViewGroup
     * @param viewType      view type of the item
     * @return              a new view holder
     */
    public AppsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_applist_grid, parent, false);
        return new AppsViewHolder(itemView);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * Initialize item for the view holder
     * @param holder        the built view holder
     * @param position      position of item in list
     */
    public void bindViewHolder(final AppsViewHolder holder, final int position) {
        final AppItem item = apps.get(position);
        holder.title.setText(item.getLabel());
        holder.title.setTextColor(theme.getForegroundPrimary());

        // Without a live activity the row keeps only its title and colour, with no icon and no
        // listeners.
        if (activityRef.get() != null) {

            AppUtils.loadCachedImage(item.getIconPath(), holder.icon, true, true);
            holder.position = position;
            // Looked up once per bind by the fragment's canonical class name; the mode 1 branches
            // call it with no null check, so that mode relies on the fragment being found.
            final AppsFragment appsFragment = (AppsFragment) AppUtils.getFragment(activityRef.get(), AppsFragment.class.getCanonicalName());

            // Set click listener
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (activityRef.get() != null) {
                        if (mode == 0) {
                            // Launch the app
                            try {
                                // getApplicationInfo confirms the package is installed; an
                                // uninstalled package throws NameNotFoundException, which is
                                // swallowed, so the tap does nothing.
                                AppUtils.launchApp(AutoMateApplication.getInstance().getPackageManager()
                                        .getApplicationInfo(shortcutsStore.getAppItems().get(position).getPackageName(), 0).packageName);
                            } catch (PackageManager.NameNotFoundException ignored) {

                            }
                        } else if (mode == 1) {
                            // Create widget
                            if (shortcutsStore.getWidgetItems().size() > position) {
                                // Taps on positions past the end of the widget list are skipped by
                                // the size check. The intent targets the chosen activity with
                                // ACTION_CREATE_SHORTCUT and is handed to the fragment to start.
                                ActivityInfo activityInfo = shortcutsStore.getWidgetItems().get(position).getActivityInfo();
                                Intent intent = new Intent();
                                intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                                intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                                appsFragment.startCreateShortcut(intent);
                            }
                        } else if (mode == 2) {
                            // Create shortcut
                            if (shortcutsStore.getShortcutItems().size() > position) {
                                AppItem appItem = shortcutsStore.getShortcutItems().get(position);
                                // Any package name containing the browser marker opens the browser
                                // shortcut instead of the stored action and returns early.
                                if (appItem.getPackageName().contains("com.allefen.automate.shortcut.BROWSER")) {
                                    ShortcutUtils.openBrowserShortcut(activityRef.get());
                                    return;
                                }

                                // Other built-in shortcuts run through the store by package name;
                                // a long press uses ShortcutUtils.launchItem instead.
                                shortcutsStore.performAction(appItem.getPackageName());
                            }
                        }
                    }
                }
            });

            // Set long click listener
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (activityRef.get() != null) {
                        // SHORTCUT_DATA is a comma-terminated list such as
                        // "package:a,shortcut:b,"; split drops the trailing empty piece, so the
                        // array holds only the entries.
                        String shortcutData = SharedPrefs.get("SHORTCUT_DATA", ShortcutUtils.getDefaultShortcutData());
                        String[] shortcuts = shortcutData.split(",");
                        if (mode == 0) {
                            // Add the app as a shortcut
                            ApplicationInfo applicationInfo;
                            try {
                                // As on a tap, a missing package ends the handler; returning false
                                // leaves the long press unconsumed.
                                applicationInfo = AutoMateApplication.getInstance().getPackageManager()
                                        .getApplicationInfo(shortcutsStore.getAppItems().get(position).getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException ignored) {
                                return false;
                            }

                            // Entries for installed apps are stored with a package: prefix.
                            String packageName = "package:" + applicationInfo.packageName;
                            String label = applicationInfo.loadLabel(AutoMateApplication.getInstance().getPackageManager()).toString();

                            // Add package name to shortcut data if it doesn't exist
                            if (!Arrays.asList(shortcuts).contains(packageName)) {
                                // Appending the name plus a comma keeps the trailing-comma form,
                                // so "package:a," becomes "package:a,package:b,". The contains
                                // check above matches whole entries, so a duplicate is never
                                // appended.
                                SharedPrefs.put("SHORTCUT_DATA", shortcutData + packageName + ",");
                                AppUtils.showToast(AppUtils.getFormattedString(R.string.shortcut_added, new String[]{label}));
                            } else {
                                AppUtils.showToast(AppUtils.getFormattedString(R.string.shortcut_already_added, new String[]{label}));
                            }

                            // Returned whether or not the entry was new, since a toast is shown
                            // either way.
                            return true;
                        } else if (mode == 1) {
                            // Create widget
                            if (shortcutsStore.getWidgetItems().size() > position) {
                                // In widget mode a long press repeats the tap action.
                                ActivityInfo activityInfo = shortcutsStore.getWidgetItems().get(position).getActivityInfo();
                                Intent intent = new Intent();
                                intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                                intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                                appsFragment.startCreateShortcut(intent);
                                return true;
                            }
                        } else if (mode == 2) {
                            // Create shortcut
                            if (shortcutsStore.getShortcutItems().size() > position) {
                                AppItem appItem = shortcutsStore.getShortcutItems().get(position);
                                if (appItem.getPackageName().contains("com.allefen.automate.shortcut.BROWSER")) {
                                    ShortcutUtils.openBrowserShortcut(activityRef.get());
                                    return true;
                                }

                                // A tap goes through the store's performAction, but a long press
                                // launches the item directly.
                                ShortcutUtils.launchItem(appItem);
                                return true;
                            }
                        }
                    }

                    // Reached when the activity is gone, the mode is unknown or the position is
                    // past the store list, leaving the event unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * View holder wrapper for elements in layout file
     */
    public class AppsViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView icon;
        public final RelativeLayout container;
        public int position;

        public AppsViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.applist_title);
            icon = itemView.findViewById(R.id.applist_icon);
            this.container = itemView.findViewById(R.id.applist_container);
        }
    }
}

/*
 * Backs a RecyclerView of app and shortcut entries whose order and membership are stored as the
 * comma-separated SHORTCUT_DATA preference string. Items come from the list given to the
 * constructor. Item-touch callbacks drive two paths: onItemMove swaps entries and rewrites the
 * whole string, while onItemDismiss removes an entry at once but erases its stored data only after
 * the undo snackbar closes without undo. In grid mode each item's menu icon opens a delete popup;
 * in list mode the same icon starts a drag. Clicks on an item are forwarded with its adapter
 * position to the supplied OnClickListener.
 */
package com.allefen.automate.menus;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperAdapter;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperViewHolder;
import com.allefen.automate.lib.itemTouchHelper.OnClickListener;
import com.allefen.automate.lib.itemTouchHelper.OnStartDragListener;
import com.allefen.automate.settings.Prefs;
import com.allefen.automate.shortcuts.ShortcutsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class ShortcutsFragmentAppsItemAdapter extends RecyclerView.Adapter<ShortcutsFragmentAppsItemAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private static final String LOGTAG = "ShortcutsFragmentAppsItemAdapter";
    private static final int MENU_ITEM_DELETE = 1;

    /**
     * Adapter positions index directly into this list, which delete, undo and move change in
     * place.
     */
    List<AppsItem> appItems;
    /**
     * The activity passed to this adapter's constructor.
     */
    private Activity activity;
    /**
     * Anchor view for the removal snackbar.
     */
    private View parentView;
    /**
     * Split copy of SHORTCUT_DATA, refreshed after each write to that key in this class.
     */
    private String[] shortcutData;

    private final OnStartDragListener dragStartListener;
    private final OnClickListener onClickListener;

    public ShortcutsFragmentAppsItemAdapter(Activity appsActivity, List<AppsItem> appItems, View v,
                                            OnClickListener onClickListener, OnStartDragListener dragListener) {
        this.dragStartListener = dragListener;
        this.onClickListener = onClickListener;
        activity = appsActivity;
        this.appItems = appItems;
        parentView = v;
        updateShortcutDataArray();

        // Ids come from getItemId, so RecyclerView can match item views across
        // notifyDataSetChanged calls.
        setHasStableIds(true);

        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        if (this.appItems == null) {
            this.appItems = new ArrayList<>();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;

        // The layout is picked from the grid preference when the holder is created; viewType is
        // not used.
        if (Prefs.getBoolean("pref_use_grid_view", false)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_apps_grid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_apps, parent, false);
        }

        final ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final AppsItem ai = appItems.get(position);

        // Set view values
        if (ai != null) {
            holder.appNameView.setText(ai.appTitle);
            holder.appIconView.setImageDrawable(ai.appIcon);
            // The click and delete handlers in this class use getAdapterPosition rather than this
            // field.
            holder.position = position;
        }

        if (Prefs.getBoolean("pref_use_grid_view", false)) {
            // Set click listener for context menu on grid view
            holder.appContextMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to the menu icon and holds a single Delete entry.
                    PopupMenu popup = new PopupMenu(activity, holder.appContextMenu);
                    popup.getMenu().add(0, MENU_ITEM_DELETE, 0, R.string.delete);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case MENU_ITEM_DELETE:
                                    // Uses the holder's current adapter position. deleteAppItem
                                    // ignores positions past the end of the list.
                                    int adapterPosition = holder.getAdapterPosition();
                                    if (adapterPosition != RecyclerView.NO_POSITION)
                                        deleteAppItem(adapterPosition);
                                    break;
                            }
                            // Returns true for any menu item, marking the click as handled.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        } else {
            // Use hamburger menu icon for drag listener on list view
            holder.appContextMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial touch starts a drag; returning false leaves the event
                    // unconsumed, so the view still receives it.
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }

        // Apply theme
        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = activity.getResources();

        if (darkTheme) {
            holder.appCardView.setCardBackgroundColor(r.getColor(R.color.ui_darker_gray));
            // Text color is set only in list mode; grid items keep the text color from their
            // layout.
            if (!Prefs.getBoolean("pref_use_grid_view", false))
                holder.appNameView.setTextColor(r.getColor(R.color.ui_light_gray));
        } else {
            holder.appCardView.setCardBackgroundColor(r.getColor(R.color.ui_white));
            if (!Prefs.getBoolean("pref_use_grid_view", false))
                holder.appNameView.setTextColor(r.getColor(R.color.ui_dark_gray));
        }

        // Set hamburger menu icon color
        holder.appContextMenu.setColorFilter(r.getColor(R.color.ui_medium_gray));

        // Before Lollipop, add a negative bottom margin to hide the card edge
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) holder.appCardView.getLayoutParams();
            // For example, a card_elevation of 4 px gives a bottom margin of -4 px.
            int margins = (int) r.getDimension(R.dimen.card_elevation);
            marginLayoutParams.setMargins(0, 0, 0, -margins);
            holder.appCardView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Swipe dismissal takes the same deferred path as the popup's Delete.
        deleteAppItem(position);
    }

    /**
     * The item leaves the list and the view at once. Its stored data is deleted only when the
     * snackbar closes by swipe, by timeout or by being replaced by another snackbar; undo or any
     * other dismissal leaves storage untouched.
     */
    private void deleteAppItem(final int position) {
        if (appItems.size() > position) {
            // ai is captured so both the undo action and the deferred save can reach the removed
            // item.
            final AppsItem ai = appItems.get(position);
            appItems.remove(position);
            notifyItemRemoved(position);

            AppUtils.getSnackbar(parentView, activity, R.string.item_removed)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        switch (event) {
                            case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                            case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                saveDeleteAppItem(ai);
                                break;
                            case Snackbar.Callback.DISMISS_EVENT_ACTION:
                                break;
                        }
                    }
                })
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo reinserts at the original index: deleting index 1 of [A, B, C]
                        // leaves [A, C], and undo restores [A, B, C].
                        appItems.add(position, ai);
                        notifyDataSetChanged();
                    }
                })
                .show();
        }
    }

    /**
     * The persistent half of a deletion, run from the snackbar callback.
     */
    private void saveDeleteAppItem(final AppsItem ai) {
        // Delete data saved in SharedPrefs and files
        if (ai != null) {

            // For appData "shortcut:abc" the hash is "abc", and the icon file plus the keys
            // abc.intent, abc.label and abc.iconPath are removed. The icon path is read before its
            // key is deleted.
            if (ai.appData.startsWith("shortcut:")) {
                String hash = ai.appData.replace("shortcut:","");
                String iconPath = Prefs.getString(hash + ".iconPath", "");

                ShortcutsUtils.deleteFile(iconPath);
                Prefs.deletePref(hash + ".intent");
                Prefs.deletePref(hash + ".label");
                Prefs.deletePref(hash + ".iconPath");
            }

            // When nothing is stored, the default app list is used, so the first deletion applies
            // to that default. The leading comma lets the first entry match, Pattern.quote makes
            // appData literal, and the lookahead keeps the following comma, so a run like "b,b,"
            // loses both entries.
            String data = Prefs.getString("SHORTCUT_DATA", ShortcutsUtils.getDefaultShortcutApps(activity));
            // Requires the trailing comma: removing "b" from "a,b,c," gives "a,c,". Every whole
            // entry equal to appData is removed.
            data = ("," + data).replaceAll("," + Pattern.quote(ai.appData) + "(?=,)", "").substring(1);

            Prefs.putString("SHORTCUT_DATA", data);
            // Keeps shortcutData in step with the string just written.
            updateShortcutDataArray();
        }
    }

    /**
     * Swaps the two entries, then rewrites SHORTCUT_DATA from the whole list order: moving 0 to 1
     * in [A, B, C] gives [B, A, C] and stores "B,A,C,". Entries with null appData are left out of
     * the string. It always returns true, reporting the move as accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Make sure positions are not over the max amount of items before swapping
        if (fromPosition < getItemCount() && toPosition < getItemCount()) {
            Collections.swap(appItems, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            // Update SharedPrefs if there's at least one item
            if (appItems.size() > 0) {
                String packageNames = "";

                // Loop through to build the comma-separated list
                for (AppsItem ai : appItems) {
                    if (ai.appData != null) {
                        // Each entry keeps a trailing comma, the form the deletion regex expects.
                        packageNames += ai.appData + ",";
                    }
                }

                Prefs.putString("SHORTCUT_DATA", packageNames);
                updateShortcutDataArray();
                notifyDataSetChanged();
            }
        }

        return true;
    }

    @Override
    public int getItemCount() {
        return appItems.size();
    }

    /**
     * The id is the hash of the title concatenated with activityInfo's string form. Any exception,
     * such as from a null item, falls back to the position.
     */
    @Override
    public long getItemId(int position) {
        try {
            AppsItem ai = appItems.get(position);
            return (ai.appTitle+ai.activityInfo).hashCode();
        } catch (Exception e) {
            return position;
        }
    }

    /**
     * Holds the views used by both the list and grid layouts; the lookups below expect these ids
     * in either layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        /**
         * Set in onBindViewHolder. It stays 0 until the first bind
         * with a non-null item.
         */
        public int position;
        public final TextView appNameView;
        public final ImageView appIconView;
        public final ImageView appContextMenu;
        public final CardView appCardView;
        public final RelativeLayout appContainer;

        public ItemViewHolder(View root) {
            super(root);
            appNameView = (TextView) root.findViewById(R.id.apps_title);
            appIconView = (ImageView) root.findViewById(R.id.apps_icon);
            appContextMenu = (ImageView) root.findViewById(R.id.apps_context_menu);
            appCardView = (CardView) root.findViewById(R.id.apps_cardview);
            appContainer = (RelativeLayout) root.findViewById(R.id.apps_container);

            appContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION, for example while the item is being removed, is skipped rather
                    // than forwarded.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        onClickListener.onClick(ItemViewHolder.this, adapterPosition);
                }
            });
        }

        /**
         * No highlight is applied when a drag starts or when it ends.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    private void updateShortcutDataArray() {
        // String.split drops trailing empty strings, so "a,c," yields [a, c].
        shortcutData = Prefs.getString("SHORTCUT_DATA", ShortcutsUtils.getDefaultShortcutApps(activity)).split(",");
    }
}

/*
 * Backs the editable list of saved shortcuts, using a grid or list layout chosen by a setting.
 * Dragging a row swaps entries and rewrites the SHORTCUT_DATA preference in the new order. Swiping
 * a row or tapping its delete icon drops it from the list at once, but stored data is deleted only
 * when the undo snackbar goes away without undo. A long press turns on delete mode, which notifies
 * the listener and rebinds every row to show its delete icon; taps go to the supplied click
 * listener.
 */
package com.allefen.automate.ui;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.lib.RecyclerTouchSupport;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.shortcuts.ShortcutUtils;
import com.allefen.automate.shortcuts.ShortcutsFragment;
import com.allefen.automate.ui.themes.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Provides adapter functionality to the applist
 */
public class ShortcutsFragmentAppsItemAdapter extends RecyclerView.Adapter implements RecyclerTouchSupport.ItemTouchAdapter {
    private final RecyclerTouchSupport.ItemClickListener clickListener;
    private List<AppItem> items;
    private boolean deleteMode;
    private View rootView;
    private DeleteModeListener deleteModeListener;
    private final Theme theme;

    /**
     * Initialize the class
     *
     * @param data          list of AppItems
     * @param listener      click listener
     */
    public ShortcutsFragmentAppsItemAdapter(List<AppItem> data, View rootView, RecyclerTouchSupport.ItemClickListener listener,
                                            DeleteModeListener deleteModeListener, Theme theme) {
        this.clickListener = listener;
        this.items = data != null? data : new ArrayList<AppItem>();
        this.rootView = rootView;
        this.deleteModeListener = deleteModeListener;
        this.theme = theme;
        setHasStableIds(true);
    }

    /**
     * Persists a removal. An entry with a shortcut: prefix also owns an icon file and preferences
     * keyed by the rest of its name plus .intent, .label and .iconPath, which are deleted first.
     * For example, removing package:a from "package:a,package:b," prefixes a comma, deletes
     * ",package:a" where a comma follows, then strips the leading comma to leave "package:b,". A
     * null item does nothing.
     */
    private void removeShortcut(final AppItem item) {
        if (item != null) {
            if (item.getPackageName().startsWith("shortcut:")) {
                String key = item.getPackageName().replace("shortcut:", "");
                String shortcutIconPath = SharedPrefs.get(key + ".iconPath", "");

                AppUtils.deleteFile(shortcutIconPath);
                SharedPrefs.remove(key + ".intent");
                SharedPrefs.remove(key + ".label");
                SharedPrefs.remove(key + ".iconPath");
            }

            // Only whole entries equal to the item are removed, not a matching tail of another.
            SharedPrefs.put("SHORTCUT_DATA",
                    ("," + SharedPrefs.get("SHORTCUT_DATA", ShortcutUtils.getDefaultShortcutData()))
                    .replaceAll("," + Pattern.quote(item.getPackageName()) + "(?=,)", "").substring(1));
        }
    }

    /**
     * The stored entry stays until the snackbar is dismissed by swipe, timeout or a newer
     * snackbar. Undo reinserts the item at its old index and rebinds every row; any other
     * dismissal, including the one caused by the undo action, leaves storage unchanged. Positions
     * past the end are ignored.
     */
    private void removeItem(final int position) {
        if (items.size() > position) {
            final AppItem item = items.get(position);
            items.remove(position);
            this.notifyItemRemoved(position);

            Snackbar.make(rootView, R.string.item_removed, Snackbar.LENGTH_LONG)
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            if (event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_CONSECUTIVE) {
                                removeShortcut(item);
                            }
                        }
                    })
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            items.add(position, item);
                            notifyDataSetChanged();
                        }
                    })
                    .show();
        }
    }

    @Override
    public long getItemId(int position) {
        long id;
        try {
            AppItem item = items.get(position);
            // Hashes the label joined with the activity info's text form, which reads "null" when
            // there is none; any exception, such as a position out of range, falls back to using
            // the position as the id.
            id = (item.getLabel() + item.getActivityInfo()).hashCode();
        } catch (Exception ignored) {
            id = position;
        }

        return id;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public void onItemDismiss(int position) {
        removeItem(position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // The layout is chosen when a holder is inflated, so changing the grid setting affects
        // only rows inflated afterwards.
        if (AppUtils.isGridItemEnabled(ShortcutsFragment.class.getCanonicalName())) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_apps_grid, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_apps, parent, false);
        }
        return new ItemViewHolder(itemView);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both positions must lie inside the list, otherwise nothing moves, though true is still
        // returned.
        if (fromPosition < getItemCount() && toPosition < getItemCount()) {
            // Swaps rather than shifts: moving 0 to 1 turns a,b,c into b,a,c, saved below as
            // "b,a,c,"; moving 0 to 2 would give c,b,a.
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            if (items.size() > 0) {
                StringBuilder shortcutSet = new StringBuilder();
                for (AppItem item : items) {
                    // Items without a package name are left out of the saved order.
                    if (item.getPackageName() != null) {
                        shortcutSet.append(item.getPackageName()).append(",");
                    }
                }
                SharedPrefs.put("SHORTCUT_DATA", shortcutSet.toString());
                // A full rebind refreshes the dividers, whose visibility depends on which row is
                // last.
                notifyDataSetChanged();
            }
        }

        return true;
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        AppItem item = items.get(position);
        if (item != null) {
            holder.appNameView.setText(item.getLabel());
            // The delete icon follows the adapter-wide mode, so toggling the mode needs a rebind,
            // which setDeleteMode triggers.
            holder.appDeleteView.setVisibility(deleteMode? View.VISIBLE : View.GONE);
            // Click and delete listeners read the adapter position when they fire instead, as a
            // removal shifts the rows below without rebinding them.
            holder.position = position;

            AppUtils.loadCachedImage(item.getIconPath(), holder.appIconView, true, true);
        }

        // Set themes
        holder.appNameView.setTextColor(theme.getForegroundPrimary());
        holder.appContainer.setBackgroundColor(theme.getBackgroundPrimary());
        if (holder.appBorder != null) {
            holder.appBorder.setBackgroundColor(theme.getBackgroundSecondary());
        }

        if (holder.divider != null) {
            holder.divider.setBackgroundColor(theme.getBackgroundSecondary());
            // Only the last row hides its divider; with three items, that is position 2.
            holder.divider.setVisibility(position != items.size() - 1? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The listener is told before the rows are rebound; passing the current value still notifies
     * the listener and rebinds.
     */
    public void setDeleteMode(boolean value) {
        this.deleteMode = value;

        if (deleteModeListener != null)
            deleteModeListener.onDeleteModeChanged(value);

        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.apps_title) TextView appNameView;
        @BindView(R.id.apps_icon) ImageView appIconView;
        @BindView(R.id.apps_delete) ImageView appDeleteView;
        @BindView(R.id.apps_container) RelativeLayout appContainer;
        @Nullable @BindView(R.id.apps_border) RelativeLayout appBorder;
        @Nullable @BindView(R.id.app_divider) View divider;
        public int position;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            // Must run before the listeners below, which use the bound views; the nullable fields
            // may stay null when the layout lacks those views.
            ButterKnife.bind(this, itemView);

            appContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION, reported for a holder that is removed or awaiting layout, drops
                    // the tap.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        clickListener.onItemClick(ItemViewHolder.this, adapterPosition);
                }
            });

            appContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setDeleteMode(true);
                    // Returning false leaves the long press unconsumed after delete mode is
                    // switched on.
                    return false;
                }
            });

            appDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        removeItem(adapterPosition);
                }
            });
        }
    }

    public interface DeleteModeListener {
        void onDeleteModeChanged(boolean isDeleteMode);
    }
}

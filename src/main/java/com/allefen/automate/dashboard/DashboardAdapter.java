/*
 * Binds a list of DashboardItem objects to grid cells in a RecyclerView. Each cell shows the value
 * to one decimal place, the item's label and theme colours, and shows add/remove and drag handles
 * while the fragment is in edit mode. Swipes arrive through onItemDismiss and drags through
 * onItemMove. A move rewrites the comma-separated type order saved under the data source's pref
 * key. A removal takes the item out of the list at once, but deletes its type from the saved
 * string only after the undo snackbar closes without undo. The items list is shared by reference
 * through the constructor and getItems.
 */
package com.allefen.automate.dashboard;

import android.support.design.widget.Snackbar;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.autoresizeTextview.AutoResizeTextView;
import com.allefen.automate.lib.RecyclerTouchSupport.DragStartListener;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemClickListener;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchAdapter;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchViewHolder;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.Theme;

import java.util.ArrayList;
import java.util.Collections;

public class DashboardAdapter extends RecyclerView.Adapter
        implements ItemTouchAdapter {
    /**
     * Told to start a drag when the rearrange handle gets a touch-down in edit mode.
     */
    private final DragStartListener dragListener;
    /**
     * Receives container clicks together with the holder's current adapter position.
     */
    private final ItemClickListener moveCallback;
    /**
     * Never null after construction, because the constructor swaps a null argument for an empty
     * list.
     */
    private ArrayList<DashboardItem> items;
    private DashboardDataSource dataSource;
    private DashboardFragment fragment;
    private Theme theme;
    /**
     * Anchor view for the undo snackbar.
     */
    private View rootView;

    public DashboardAdapter(DashboardFragment fragment,
                            ArrayList<DashboardItem> items,
                            View rootView,
                            Theme theme,
                            DashboardDataSource dataSource,
                            DragStartListener dragListener,
                            ItemClickListener moveCallback) {
        this.dragListener = dragListener;
        this.moveCallback = moveCallback;
        this.fragment = fragment;
        this.items = items;
        this.theme = theme;
        this.dataSource = dataSource;
        this.rootView = rootView;
        // Ids come from getItemId, which hashes each item's type, so moves and removals animate
        // per item rather than per position.
        setHasStableIds(true);

        if (this.items == null) {
            this.items = new ArrayList<DashboardItem>();
        }
    }

    /**
     * Removes "TYPE_X," from the saved order string, starting from the data source's default list
     * when nothing is saved yet. For example, "TYPE_SPEED,TYPE_RPM," with item TYPE_RPM becomes
     * "TYPE_SPEED,". Nothing is written while the fragment is in edit mode or when item is null.
     */
    private void removeFromPrefs(final DashboardItem item) {
        if (item != null && !fragment.editMode) {
            String prefsStr = SharedPrefs.getString(dataSource.getPrefKey(),
                    dataSource.getDefaultItems());
            prefsStr = prefsStr.replace(item.getType() + ",", "");
            SharedPrefs.setString(dataSource.getPrefKey(), prefsStr);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        removeItem(position);
    }

    /**
     * Selected items get the remove icon at full opacity; unselected items get the add icon at
     * half opacity.
     */
    private void updateAddRemoveIcon(DashboardViewHolder holder, boolean selected) {
        if (selected) {
            holder.addRemoveIcon.setImageDrawable(AutoMateApplication.getAppContext().getResources()
                    .getDrawable(R.drawable.ic_remove_circle_outline_white_24dp));
            holder.container.setAlpha(1f);
        } else {
            holder.addRemoveIcon.setImageDrawable(AutoMateApplication.getAppContext().getResources()
                    .getDrawable(R.drawable.ic_add_circle_outline_white_24dp));
            holder.container.setAlpha(0.5f);
        }
    }

    /**
     * A position at or past the end is ignored. The range-changed notice rebinds the following
     * cells, so their holder.position matches their shifted index.
     */
    private void removeItem(int position) {
        if (items.size() > position) {
            final DashboardItem item = items.get(position);
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());

            fragment.refreshData();

            // The index is kept so that undo can put the item back where it was.
            final int finalPosition = position;
            Snackbar.make(rootView, R.string.item_removed, Snackbar.LENGTH_LONG)
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // The saved order changes only on timeout, on replacement by a newer
                            // snackbar, or on swipe; an undo (action) dismissal and the other
                            // events leave prefs unchanged.
                            switch (event) {
                                case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                    removeFromPrefs(item);
                                    break;
                            }
                        }
                    })
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo restores only the in-memory list and the view; prefs were never
                            // touched, because removal is deferred to onDismissed.
                            items.add(finalPosition, item);
                            notifyItemInserted(finalPosition);
                            notifyItemRangeChanged(finalPosition, items.size());
                            fragment.refreshData();
                        }
                    })
                    .show();
        }
    }

    /**
     * Searches linearly by type and updates only the first match, then notifies that cell and
     * returns its index. Returns -1 when no item has the key. For example, with items [TYPE_SPEED,
     * TYPE_RPM], the key "TYPE_RPM" gives 1.
     */
    public int updateValue(String key, float value) {
        int i = 0;
        for (DashboardItem item : items) {
            if (item.getType().equals(key)) {
                item.setValue(value);
                notifyItemChanged(i);
                return i; // Would be nice to have a deterministic way to pass key, position, value.
            }
            i++;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public DashboardViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_dashboard_grid, parent, false);
        DashboardViewHolder holder = new DashboardViewHolder(v);
        return holder;
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's edits change what the adapter
     * shows.
     */
    public ArrayList<DashboardItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DashboardViewHolder) holder, position);
    }

    /**
     * Fills the text and the edit-mode icons only for a non-null item, but always reattaches the
     * listeners and theme colours.
     */
    public void bindHolder(final DashboardViewHolder holder, final int position) {
        final DashboardItem item = items.get(position);

        if (item != null) {
            String value = String.format("%.1f", item.getValue());
            // Strips a leading minus when only zeros follow. For example, -0.04 formats to "-0.0"
            // and becomes "0.0", while "-1.5" stays the same. The unescaped dot also matches a
            // comma decimal separator from the default locale.
            value = value.replaceAll("^-(?=0(.0*)?$)", "");
            holder.valueText.setText(value);
            holder.keyText.setText(item.getLabel());

            // Refreshed on every bind.
            holder.position = position;

            // Handles are visible only in edit mode, and only then does the icon reflect the
            // selection state.
            if (fragment.editMode) {
                holder.addRemoveIcon.setVisibility(View.VISIBLE);
                holder.rearrangeIcon.setVisibility(View.VISIBLE);
                updateAddRemoveIcon(holder, item.isSelected());
            } else {
                holder.addRemoveIcon.setVisibility(View.GONE);
                holder.rearrangeIcon.setVisibility(View.GONE);
            }
        }

        // Set on every bind so the listener captures this position's item. Toggling changes only
        // the item's flag and the icon, not the list or the prefs.
        holder.addRemoveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                updateAddRemoveIcon(holder, item.isSelected());
            }
        });

        // Every touch is consumed. A drag starts only on ACTION_DOWN and only while in edit mode.
        holder.rearrangeIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if (fragment.editMode) {
                        dragListener.onStartDrag(holder);
                    }
                }
                return true;
            }
        });

        // Colours are reapplied on each bind so recycled holders pick up the current theme.
        holder.valueText.setTextColor(theme.getForegroundPrimary());
        holder.keyText.setTextColor(theme.getForegroundSecondary());
        holder.addRemoveIcon.setColorFilter(theme.getForegroundSecondary());
        holder.rearrangeIcon.setColorFilter(theme.getForegroundSecondary());
    }

    /**
     * Both indices must be below the item count. Each call swaps one pair, and then the whole
     * current order is persisted, skipping null types. For example, [RPM, SPEED] is saved as
     * "TYPE_RPM,TYPE_SPEED,". Returns true only when the swap happened.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < getItemCount() && toPosition < getItemCount()) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            if (items.size() > 0) {
                StringBuilder prefString = new StringBuilder();
                for (DashboardItem item : items) {
                    if (item.getType() != null) {
                        prefString.append(item.getType() + ",");
                    }
                }
                SharedPrefs.setString(dataSource.getPrefKey(), prefString.toString());
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The type's hash is the stable id; a null slot falls back to its position.
        DashboardItem item = items.get(position);
        if (item != null) {
            return item.getType().hashCode();
        } else {
            return position;
        }
    }

    /**
     * Holds the views of one grid cell and reports clicks and the drag or swipe highlight state.
     */
    public class DashboardViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public final AutoResizeTextView valueText;
        public final TextView keyText;
        public final ImageView addRemoveIcon;
        public final ImageView rearrangeIcon;
        public final RelativeLayout container;
        /**
         * Set in bindHolder.
         */
        public int position;

        public DashboardViewHolder(View view) {
            super(view);
            valueText = (AutoResizeTextView) view.findViewById(R.id.dashboard_value);
            keyText = (TextView) view.findViewById(R.id.dashboard_key);
            addRemoveIcon = (ImageView) view.findViewById(R.id.dashboard_add_remove);
            rearrangeIcon = (ImageView) view.findViewById(R.id.dashboard_rearrange);
            container = (RelativeLayout) view.findViewById(R.id.dashboard_container);
            // Only the value text gets the light typeface; the key text keeps the layout's font.
            valueText.setTypeface(BaseActivity.robotoLightTypeface);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than using the bound position.
                    // Clicks are dropped while it is NO_POSITION, for example just after a removal
                    // before layout.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        moveCallback.onItemClick(DashboardViewHolder.this, adapterPosition);
                    }
                }
            });
        }

        @Override
        public void onItemSelected() {
            container.setAlpha(0.5f);
        }

        @Override
        public void onItemClear() {
            container.setAlpha(1f);
        }
    }
}

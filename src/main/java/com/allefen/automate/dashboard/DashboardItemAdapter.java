/*
 * Binds a list of dashboard readings to grid cells in a RecyclerView and handles swipe-to-dismiss
 * with undo and drag reordering through the item-touch-helper callbacks. Each cell shows its value
 * to one decimal place and its label. While the shared dashboard fragment is in editing mode, each
 * bound cell also shows a select toggle and a drag handle. Removals and reorders are written to
 * preferences as a comma-separated list of item types, under the key supplied by the updater. Each
 * removal or undo also refreshes the fragment's meter. The list passed in is kept and changed in
 * place unless it was null, and getItems returns that same list.
 */
package com.allefen.automate.dashboard;

import android.content.Context;
import android.content.res.Resources;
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

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperAdapter;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperViewHolder;
import com.allefen.automate.lib.itemTouchHelper.OnClickListener;
import com.allefen.automate.lib.itemTouchHelper.OnStartDragListener;
import com.allefen.automate.settings.Prefs;

import java.util.ArrayList;
import java.util.Collections;

public class DashboardItemAdapter extends RecyclerView.Adapter<DashboardItemAdapter.ItemViewHolder>
    implements ItemTouchHelperAdapter {

    private static final String LOGTAG = "DashboardItemAdapter";

    private ArrayList<DashboardItem> dashboardItems;
    private final OnStartDragListener dragStartListener;
    private final OnClickListener clickListener;
    /**
     * Supplies the preference key and the default key list used when saving order and deletions.
     */
    private DashboardUpdaterInterface dashboardUpdater;
    private Context context;
    /**
     * Anchor view for the undo snackbar shown after a removal.
     */
    private View parentView;

    public DashboardItemAdapter(Context context,
                                ArrayList<DashboardItem> dashboardItems, View parentView,
                                DashboardUpdaterInterface dashboardUpdater,
                                OnStartDragListener dragStartListener, OnClickListener clickListener) {
        this.dragStartListener = dragStartListener;
        this.clickListener = clickListener;
        this.context = context;
        this.dashboardItems = dashboardItems;
        this.dashboardUpdater = dashboardUpdater;
        this.parentView = parentView;
        setHasStableIds(true); // Ids come from the item type hashcode

        // A null list is replaced with an empty one, so getItemCount and the other methods can
        // call size without checks.
        if(this.dashboardItems == null) this.dashboardItems = new ArrayList<>();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_dashboard_grid, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final DashboardItem di = dashboardItems.get(position);

        if (di != null) {
            // For example, a value of -0.04 formats as "-0.0", and the regex below reduces it to
            // "0.0", while -0.5 keeps its sign as "-0.5".
            String formattedValue = String.format("%.1f", di.getValue());
            // Strip the sign from negative zero values
            holder.dashboardValue.setText(formattedValue.replaceAll("^-(?=0(.0*)?$)", ""));
            holder.dashboardKey.setText(di.getLabel());
            // Refreshed on every bind so the holder's stored position matches its last bind.
            holder.position = position;

            // Editing mode is read from the static fragment at bind time, so cells only show or
            // hide the toggle and handle after they are rebound.
            if (BaseActivity.dashboardFragment.editingItems) {
                holder.dashboardAddRemove.setVisibility(View.VISIBLE);
                holder.dashboardRearrange.setVisibility(View.VISIBLE);
                setContextMenuDrawable(holder, di.isSelected());
            } else {
                holder.dashboardAddRemove.setVisibility(View.GONE);
                holder.dashboardRearrange.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind, so it acts on the item now in this cell; it
        // flips the selection and updates the icon and opacity at once, without a rebind.
        holder.dashboardAddRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.setSelected(!di.isSelected());
                setContextMenuDrawable(holder, di.isSelected());
            }
        });

        // A drag starts only on a touch-down on the handle while editing. Returning true consumes
        // every touch on the handle.
        holder.dashboardRearrange.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(BaseActivity.dashboardFragment.editingItems) dragStartListener.onStartDrag(holder);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }

                return true;
            }
        });

        // The value colour is chosen from the theme preference on each bind, while both icons
        // always get the medium gray tint.
        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = context.getResources();

        if(darkTheme) {
            holder.dashboardValue.setTextColor(r.getColor(R.color.ui_light_gray));
        } else {
            holder.dashboardValue.setTextColor(r.getColor(R.color.ui_dark_gray));
        }

        holder.dashboardAddRemove.setColorFilter(r.getColor(R.color.ui_medium_gray));
        holder.dashboardRearrange.setColorFilter(r.getColor(R.color.ui_medium_gray));
    }

    @Override
    public void onItemDismiss(int position) {
        deleteItem(position);
    }

    /**
     * Positions at or past the end of the list are ignored. The item is removed from the list at
     * once, but the stored order only changes once the snackbar is dismissed. Undo puts the same
     * item back at its old index.
     */
    private void deleteItem(final int position) {
        if(dashboardItems.size() > position) {
            // Keep a reference to the item since it is removed from the list
            final DashboardItem di = dashboardItems.get(position);

            dashboardItems.remove(position);
            notifyItemRemoved(position); // To animate removal
            // Rebinds the cells that shifted down, so their stored positions are refreshed.
            notifyItemRangeChanged(position, dashboardItems.size());
            BaseActivity.dashboardFragment.refreshMeter();

            AppUtils.getSnackbar(parentView, context, R.string.item_removed)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Any other dismissal, such as the one caused by pressing Undo, saves
                        // nothing, so the stored order keeps the item.
                        switch (event) {
                            case DISMISS_EVENT_SWIPE:
                            // Snackbar was dismissed from a swipe.
                            case DISMISS_EVENT_TIMEOUT:
                            // Snackbar was dismissed via the timeout.
                            case DISMISS_EVENT_CONSECUTIVE:
                            // Snackbar was dismissed by a subsequent snackbar.
                                saveDeleteDashboardItem(di);
                            break;
                        }
                    }
                })
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dashboardItems.add(position, di);
                        notifyItemInserted(position);
                        notifyItemRangeChanged(position, dashboardItems.size());
                        BaseActivity.dashboardFragment.refreshMeter();
                    }
                })
                .show();
        }
    }

    /**
     * Drops "type," from the stored order string, or from the updater's default list when nothing
     * is stored yet; for example "speed,rpm,temp," minus rpm gives "speed,temp,". Nothing is saved
     * while editing.
     */
    private void saveDeleteDashboardItem(DashboardItem di) {
        if(di != null && !BaseActivity.dashboardFragment.editingItems) {
            String dashboardKeysList = Prefs.getString(dashboardUpdater.getDashboardOrderSharedPrefKey(),
                dashboardUpdater.getDefaultDashboardKeys());
            dashboardKeysList = dashboardKeysList.replace(di.getType() + ",", "");
            Prefs.putString(dashboardUpdater.getDashboardOrderSharedPrefKey(), dashboardKeysList);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two entries are swapped rather than shifted, and then the whole order is rewritten;
        // for example, moving 0 to 1 in [a,b,c] stores "b,a,c,". Items with a null type are left
        // out, and false means no move was made.
        if(fromPosition < getItemCount() && toPosition < getItemCount()) {
            Collections.swap(dashboardItems, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            if(dashboardItems.size() > 0) {
                StringBuilder dashboardKeys = new StringBuilder();
                for(DashboardItem di : dashboardItems) {
                    if(di.getType() != null) dashboardKeys.append(di.getType() + ",");
                }
                Prefs.putString(dashboardUpdater.getDashboardOrderSharedPrefKey(), dashboardKeys.toString());
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return dashboardItems.size();
    }

    public ArrayList<DashboardItem> getItems() {
        return dashboardItems;
    }

    /**
     * Updates only the first item whose type matches and redraws that cell. It returns that item's
     * index, or -1 when no item matches.
     */
    public int updateDashboardItem (String type, float newValue) {
        int position = 0;

        for(DashboardItem dashboardItem : dashboardItems) {
            if(dashboardItem.getType().equals(type)) {
                dashboardItem.setValue(newValue);
                notifyItemChanged(position);

                return position;
            }
            position++;
        }

        return -1;
    }

    @Override
    public long getItemId(int position) {
        DashboardItem di = dashboardItems.get(position);

        // Using the type's hash as the id keeps each cell's id the same across reorders, which the
        // stable ids set in the constructor rely on.
        return di != null ? di.getType().hashCode() : position;
    }

    /**
     * When enabled, the cell shows the remove icon at full opacity. Otherwise it shows the add
     * icon and is dimmed to half opacity.
     */
    private void setContextMenuDrawable(ItemViewHolder holder, boolean enabled) {
        if(enabled) {
            holder.dashboardAddRemove.setImageDrawable(context.getResources()
                .getDrawable(R.drawable.ic_remove_circle_outline_white_24dp));
            holder.dashboardContainer.setAlpha(1.0f);
        } else {
            holder.dashboardAddRemove.setImageDrawable(context.getResources()
                .getDrawable(R.drawable.ic_add_circle_outline_white_24dp));
            holder.dashboardContainer.setAlpha(0.5f);
        }
    }

    /**
     * Caches the cell's child views and passes container clicks to the shared click listener. The
     * touch helper dims the cell while it holds it and restores it afterwards.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView dashboardValue;
        public final TextView dashboardKey;
        public final ImageView dashboardAddRemove;
        public final ImageView dashboardRearrange;
        public final RelativeLayout dashboardContainer;
        /**
         * Written in onBindViewHolder with the position from the last bind.
         */
        public int position;

        public ItemViewHolder(View itemView) {
            super(itemView);

            dashboardValue = (TextView) itemView.findViewById(R.id.dashboard_value);
            dashboardKey = (TextView) itemView.findViewById(R.id.dashboard_key);
            dashboardAddRemove = (ImageView) itemView.findViewById(R.id.dashboard_add_remove);
            dashboardRearrange = (ImageView) itemView.findViewById(R.id.dashboard_rearrange);
            dashboardContainer = (RelativeLayout) itemView.findViewById(R.id.dashboard_container);
            dashboardValue.setTypeface(BaseActivity.robotoCond);

            dashboardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reflects moves made since the last bind, unlike the
                    // stored position field.
                    clickListener.onClick(ItemViewHolder.this, getAdapterPosition());
                }
            });
        }

        @Override
        public void onItemSelected() {
            dashboardContainer.setAlpha(0.5f);
        }

        @Override
        public void onItemClear() {
            dashboardContainer.setAlpha(1.0f);
        }
    }
}

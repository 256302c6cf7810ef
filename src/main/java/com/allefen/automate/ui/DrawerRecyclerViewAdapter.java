/*
 * Shows navigation drawer entries as CardItem rows, laid out as a list or a grid depending on the
 * "menu" grid setting, with text and icons colored from the ThemeManager's current theme. Clicks
 * are passed to the ItemClickListener together with the holder's current adapter position. When
 * currentScreenName is the simple name of MusicFragment, pressing the trailing icon starts a drag
 * through the DragStartListener, and onItemMove swaps the two entries and saves the new subtitle
 * order to SharedPrefs. setItems replaces the data and both listeners in one call, and
 * onViewRecycled removes each holder's listeners.
 */
package com.allefen.automate.ui;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawerRecyclerViewAdapter extends RecyclerView.Adapter
        implements RecyclerTouchSupport.ItemTouchAdapter {

    private List<CardItem> items;
    private RecyclerTouchSupport.ItemClickListener itemClickListener;
    private RecyclerTouchSupport.DragStartListener touchListener;
    public String currentScreenName;
    private final ThemeManager themeManager;

    public DrawerRecyclerViewAdapter(List<CardItem> items,
                                String currentScreenName,
                                RecyclerTouchSupport.ItemClickListener itemClickListener,
                                RecyclerTouchSupport.DragStartListener touchListener,
                                ThemeManager themeManager) {
        // Copied, because setItems and onItemMove clear and swap this list in place and must not
        // change the caller's list.
        this.items = new ArrayList<>(items);
        this.currentScreenName = currentScreenName;
        this.itemClickListener = itemClickListener;
        this.touchListener = touchListener;
        this.themeManager = themeManager;
    }

    public DrawerRecyclerViewAdapter.ItemViewHolder createItemViewHolder(final ViewGroup parent,
            int viewType) {
        // The grid setting is read each time a holder is created, so changing it affects only
        // holders created afterwards.
        View itemView = AppUtils.isGridItemEnabled("menu")
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_drawer_grid, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_drawer, parent, false);
        return new DrawerRecyclerViewAdapter.ItemViewHolder(itemView);
    }

    public void bindViewHolder(final ItemViewHolder holder,
            final int position) {
        CardItem drawerItem = items.get(position);

        // A null entry keeps whatever text and icons the reused holder last showed, but it still
        // gets the click listener and colors below.
        if (drawerItem != null) {
            holder.tvName.setText(drawerItem.title);
            holder.position = position;
            if (drawerItem.icon != null) {
                holder.ivIcon.setImageDrawable(drawerItem.icon);
                holder.ivIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
            }

            // Grid rows never show the trailing icon, which matches what the holder constructor
            // does in grid mode.
            if (drawerItem.trailingIcon != null && !AppUtils.isGridItemEnabled("menu")) {
                holder.ivIconRight.setImageDrawable(drawerItem.trailingIcon);
                holder.ivIconRight.setVisibility(View.VISIBLE);
            } else {
                holder.ivIconRight.setVisibility(View.GONE);
            }
        }

        // Set again on every bind because holders are reused. The listener passes the holder's
        // current adapter position, so it stays correct after rows are moved.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder is being removed or its data changed before layout,
                // so the click is dropped.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    holder.position = currentPosition;
                    itemClickListener.onItemClick(holder, currentPosition);
                }
            }
        });

        holder.tvName.setTextColor(themeManager.getCurrentTheme()
                .getForegroundPrimary());
        holder.ivIconRight.setColorFilter(themeManager.getCurrentTheme()
                .getForegroundSecondary());

        // On other screens the left icon is tinted. On the music screen it keeps its own colors,
        // and the trailing icon becomes the drag handle.
        if (!MusicFragment.class.getSimpleName().equals(currentScreenName)) {
            holder.ivIcon.setColorFilter(themeManager.getCurrentTheme()
                    .getForegroundSecondary());
        } else {
            holder.ivIcon.setColorFilter(null);
            holder.ivIconRight.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        touchListener.onStartDrag(holder);
                    }
                    // Returning false leaves the touch unconsumed, so the view's normal handling
                    // still runs after the drag starts.
                    return false;
                }
            });
        }
    }

    public void setItems(List<CardItem> items, String currentScreenName,
            RecyclerTouchSupport.ItemClickListener itemClickListener,
            RecyclerTouchSupport.DragStartListener touchListener) {
        // Refills the same list object instead of replacing it, then reports a full change so
        // every row rebinds with the new screen name and listeners.
        this.items.clear();
        this.items.addAll(items);
        this.currentScreenName = currentScreenName;
        this.itemClickListener = itemClickListener;
        this.touchListener = touchListener;
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both positions must be below the item count. Otherwise nothing moves, and false tells
        // the caller the move was refused.
        if (fromPosition < getItemCount() && toPosition < getItemCount()) {
            // Swaps rather than removing and inserting: dragging from 0 to 1 in [A,B,C] gives
            // [B,A,C], which equals a move for adjacent rows.
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            if (items.size() > 0) {
                // Each subtitle is written followed by a comma, so subtitles a and b are stored as
                // "a,b," with a trailing comma.
                StringBuilder sb = new StringBuilder();
                for (CardItem item : items) {
                    sb.append(item.subtitle);
                    sb.append(",");
                }

                SharedPrefs.putString("MEDIA_PLAYER_ORDER", sb.toString());
                // The click listener reads the holder's adapter position when pressed, so no
                // rebind is needed to match the swapped order.
            }

            return true;
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        try {
            CardItem item = items.get(position);
            return (item.title+item.icon).hashCode();
        } catch (Exception e) {
            return position;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public int position;
        @BindView(R.id.drawer_item_text) TextView tvName;
        @BindView(R.id.drawer_item_left_icon) ImageView ivIcon;
        @BindView(R.id.drawer_item_right_icon) ImageView ivIconRight;
        @BindView(R.id.drawer_item_container) RelativeLayout container;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // In grid mode the trailing icon is hidden once here, and bindViewHolder keeps it
            // GONE.
            if (AppUtils.isGridItemEnabled("menu")) {
                ivIconRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        clearListeners((ItemViewHolder) holder);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public void clearListeners(ItemViewHolder holder) {
        holder.container.setOnClickListener(null);
        holder.ivIconRight.setOnTouchListener(null);
    }
}

/*
 * Binds a list of DrawerItem to RecyclerView rows inflated from listitem_drawer, with
 * ItemViewHolder caching each row's views and default right icon. A tap on a row goes to the
 * OnClickListener along with the position stored at bind time. In the music drawer, pressing the
 * right icon starts a drag through OnStartDragListener, and the resulting onItemMove calls swap
 * two list entries and save the extraData order to MEDIA_PLAYER_ORDER. In every other drawer, the
 * left icon is tinted gray instead.
 */
package com.allefen.automate.lib.LDrawer;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperAdapter;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperViewHolder;
import com.allefen.automate.lib.itemTouchHelper.OnClickListener;
import com.allefen.automate.lib.itemTouchHelper.OnStartDragListener;
import com.allefen.automate.settings.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawerRecyclerViewAdapter extends RecyclerView.Adapter<DrawerRecyclerViewAdapter.ItemViewHolder> implements ItemTouchHelperAdapter
{
    private static final String LOGTAG = "DrawerRecyclerViewAdapter";

    Activity activity;
    List<DrawerItem> drawerItems;
    OnStartDragListener onStartDragListener;
    OnClickListener onClickListener;
    String drawerType;

    public DrawerRecyclerViewAdapter(Activity activity, List<DrawerItem> drawerItems, String drawerType, OnClickListener onClickListener, OnStartDragListener dragStartListener)
    {
        this.drawerItems = drawerItems;
        this.drawerType = drawerType;
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.onStartDragListener = dragStartListener;
        // Stable ids let RecyclerView match views to items across notify calls; getItemId provides
        // them.
        setHasStableIds(true);

        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (this.drawerItems == null)
        {
            this.drawerItems = new ArrayList<>();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_drawer, parent, false);

        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position)
    {
        DrawerItem di = drawerItems.get(position);

        if(di != null)
        {
            holder.tvName.setText(di.itemText);
            // The click listener reads this value, so a tap reports the position from the holder's
            // last bind.
            holder.position = position;

            if (di.iconLeftDrawable != null)
            {
                holder.ivIcon.setImageDrawable(di.iconLeftDrawable);
                holder.ivIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.ivIcon.setVisibility(View.GONE);
            }

            if (di.hideRightArrow)
            {
                // Recycled holders are reset, so both the hidden and the visible state are set.
                holder.ivIconRight.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.ivIconRight.setVisibility(View.VISIBLE);
            }

            if (di.iconRightDrawable != null)
            {
                holder.ivIconRight.setImageDrawable(di.iconRightDrawable);
            }
            else
            {
                // Falls back to the drawable captured from the layout when the holder was created,
                // so a recycled holder drops an earlier item's custom right icon.
                holder.ivIconRight.setImageDrawable(holder.defaultIconRight);
            }
        }

        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = activity.getResources();

        if (darkTheme)
        {
            holder.tvName.setTextColor(r.getColor(R.color.ui_white));
        }
        else
        {
            holder.tvName.setTextColor(r.getColor(R.color.ui_dark_gray));
        }

        // equals is called on the fragment's class name, so a null drawerType safely takes the
        // non-music branch.
        if (!BaseActivity.musicFragment.getClass().getSimpleName().equals(drawerType))
        { // If it's not the music drawer, the left icon is tinted.
            holder.ivIcon.setColorFilter(r.getColor(R.color.ui_medium_gray));
        }
        else
        { // If it is the music drawer, we start the drag action on touching the drag handle.
            // The listener is replaced on each bind. It acts only on ACTION_DOWN and returns
            // false, so the touch is not consumed.
            holder.ivIconRight.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
                    {
                        onStartDragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
        // The right icon is tinted gray in both branches, whatever the drawer type.
        holder.ivIconRight.setColorFilter(r.getColor(R.color.ui_medium_gray));
    }

    @Override
    public long getItemId(int position)
    {
        // The id hashes the item text joined with the left drawable's toString, e.g. "Radio" plus
        // that string. Any exception, such as a null item or a bad index, falls back to the
        // position itself, so index 7 yields id 7.
        long hashCode = 0;
        try
        {
            DrawerItem di = drawerItems.get(position);
            hashCode = (di.itemText + di.iconLeftDrawable).hashCode();

        }
        catch (Exception e)
        {
            hashCode = position;
        }

        return hashCode;
    }

    @Override
    public int getItemCount()
    {
        return drawerItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {
        // Only upper bounds are checked; returning false tells the caller the move did not happen.
        if (fromPosition >= getItemCount() || toPosition >= getItemCount())
        {
            return false;
        }

        // Swap the two items.
        Collections.swap(drawerItems, fromPosition, toPosition);
        // Notifying a move, instead of a plain change, lets RecyclerView animate the row to its
        // new place.
        notifyItemMoved(fromPosition, toPosition);

        if (drawerItems.size() > 0)
        {
            // After swapping 0 and 1 in items with extraData "a", "b" and "c", the saved string
            // becomes "b,a,c,".
            String packageNames = "";
            for (DrawerItem di : drawerItems)
            {
                packageNames += di.extraData + ",";
            }

            Prefs.putString("MEDIA_PLAYER_ORDER", packageNames); // Saves the package names of each item, comma separated, to the preferences.
            notifyDataSetChanged(); // Updates the list.
        }

        return true;
    }

    @Override
    public void onItemDismiss(int position)
    {
    }



    /**
     * As a non-static inner class, the holder reaches the adapter's onClickListener when a row is
     * tapped.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder
    {
        public final RelativeLayout container;
        public final TextView tvName;
        public final ImageView ivIcon, ivIconRight;
        private final Drawable defaultIconRight;
        public int position;

        public ItemViewHolder(View itemView)
        {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.drawer_item_text);
            ivIcon = (ImageView) itemView.findViewById(R.id.drawer_item_left_icon);
            ivIconRight = (ImageView) itemView.findViewById(R.id.drawer_item_right_icon);
            // Read right after inflation, before any bind changes the image, so it stays the
            // layout's default right icon.
            defaultIconRight = ivIconRight.getDrawable();
            container = (RelativeLayout) itemView.findViewById(R.id.drawer_item_container);
            // Set once per holder; the position is read when the click happens, not when the
            // listener is created.
            container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onClickListener.onClick(ItemViewHolder.this, position);
                }
            });
        }


        @Override
        public void onItemSelected()
        {

        }

        @Override
        public void onItemClear()
        {

        }
    }
}

/*
 * Turns a list of DrawerItem into ListView rows built from listitem_drawer, each showing the item
 * text, an optional left icon and a right icon that falls back to the layout's own drawable. The
 * adapter also serves the ListViewAnimations drag-and-drop callbacks. swapItems exchanges two
 * entries in the same list that ArrayAdapter holds, and onItemMoved then stores the new order as
 * comma-joined extraData under MEDIA_PLAYER_ORDER. Both callbacks act only when drawerType equals
 * the simple class name of BaseActivity.musicFragment, so every other drawer keeps a fixed order.
 */
package com.allefen.automate.lib.LDrawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.settings.Prefs;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> implements Swappable, OnItemMovedListener
{
    private static final String LOGTAG = "DrawerAdapter";

    /**
     * Compared against the music fragment's simple class name to decide whether reordering and
     * saving are allowed; null counts as not the music drawer.
     */
    String drawerType;
    /**
     * Overwritten on every getView call, so it only ever holds the item of the row bound last.
     */
    DrawerItem di;
    List<DrawerItem> drawerItems;
    Context context;

    public DrawerAdapter(Context context, List<DrawerItem> drawerItems, String drawerType)
    {
        // Resource 0 is passed because getView inflates its own layout, so ArrayAdapter's default
        // row creation is never used.
        super(context, 0, drawerItems);

        this.drawerItems = drawerItems;
        this.drawerType = drawerType;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        di = drawerItems.get(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_drawer, parent, false);
            // Keep the layout's own right icon so a recycled row can return to it.
            ImageView newRightIcon = (ImageView) convertView.findViewById(R.id.drawer_item_right_icon);
            newRightIcon.setTag(newRightIcon.getDrawable());
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.drawer_item_text);
        tvName.setText(di.itemText);

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.drawer_item_left_icon);
        if (di.iconLeftDrawable != null)
        {
            ivIcon.setImageDrawable(di.iconLeftDrawable);
            ivIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the icon's space, so the text moves left for items without a left
            // drawable.
            ivIcon.setVisibility(View.GONE);
        }

        ImageView rightArrow = (ImageView) convertView.findViewById(R.id.drawer_item_right_icon);
        if (di.hideRightArrow)
        {
            // INVISIBLE keeps the icon's space, so the text width stays the same as on rows that
            // show the icon.
            rightArrow.setVisibility(View.INVISIBLE);
        }
        else
        {
            rightArrow.setVisibility(View.VISIBLE);
        }

        if (di.iconRightDrawable != null)
        {
            rightArrow.setImageDrawable(di.iconRightDrawable);
        }
        else
        {
            // Restores the drawable saved in the tag at inflation, so a recycled row does not keep
            // the previous item's custom right icon.
            rightArrow.setImageDrawable((Drawable) rightArrow.getTag());
        }


        // The theme is read on every bind, so a changed preference shows on rows as they are
        // redrawn.
        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = context.getResources();
        if (darkTheme)
        {
            tvName.setTextColor(r.getColor(R.color.ui_medium_gray));
        }
        else
        {
            tvName.setTextColor(r.getColor(R.color.ui_dark_gray));
        }


        return convertView;
    }


    @Override // For Swappable
    public boolean hasStableIds()
    {
        // Tells the list that the ids from getItemId follow the items rather than their positions,
        // so dragged rows can be tracked.
        return true;
    }

    @Override // For Swappable
    public long getItemId(int position)
    {
        if (drawerItems != null && position >= 0 && position < drawerItems.size())
        {
            // DrawerItem does not override hashCode, so the id is per object: two items with
            // identical text still get different ids.
            return drawerItems.get(position).hashCode();
        }
        else
        {
            // Out-of-range positions and a null list both map to -1.
            return -1;
        }
    }

    @Override // For Swappable - items are swapped in place, not shifted.
    public void swapItems(int fromPosition, int toPosition)
    {
        if (drawerType == null || !drawerType.equals(BaseActivity.musicFragment.getClass().getSimpleName()))
        { // Only the music drawer can be reordered.
            return;
        }

        if (drawerItems != null)
        {
            // Both positions must be valid indexes, or List.get/set throws. For example, swapping
            // 0 and 2 in [A,B,C] gives [C,B,A].
            DrawerItem temp = drawerItems.get(fromPosition);
            drawerItems.set(fromPosition, drawerItems.get(toPosition)); // Swaps the items in position, rather than shifting them.
            drawerItems.set(toPosition, temp);
            notifyDataSetChanged(); // Updates the ListView.
        }
    }

    @Override // For OnItemMovedListener
    public void onItemMoved(int fromPosition, int toPosition)
    {
        if (drawerType == null || !drawerType.equals(BaseActivity.musicFragment.getClass().getSimpleName()))
        {
            return; // Only the music drawer saves its order.
        }

        // For items with extraData "x", "y" and "z", the stored string is "x,y,z," with a trailing
        // comma.
        String packageNames = "";
        for (DrawerItem di : drawerItems)
        {
            packageNames += di.extraData + ",";
        }

        Prefs.putString("MEDIA_PLAYER_ORDER", packageNames); // Saves the package names of each item, comma separated, to the preferences.
    }
}

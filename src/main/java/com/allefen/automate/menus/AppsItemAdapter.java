/*
 * Binds AppsItem rows, each with a title and an icon, and implements the list-animation library's
 * interfaces for drag-and-drop and swipe with undo. The adapter works directly on the list it is
 * given, so swaps change the caller's list. After a drag ends, onItemMoved rewrites the
 * SHORTCUT_DATA preference from the items' appData in their new order. Row and undo views read
 * pref_theme_dark on every bind to pick their colors and backgrounds.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.Prefs;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.List;

public class AppsItemAdapter extends ArrayAdapter<AppsItem> implements Swappable, OnItemMovedListener, UndoAdapter {
    private static final String LOGTAG = "AppsItemAdapter";

    /**
     * Static, and replaced by each new adapter. getView and getUndoView take their resources from
     * it.
     */
    private static Context context;

    /**
     * The same list object given to the superclass, so changes made here are what getItem and
     * getCount see.
     */
    List<AppsItem> appItems;

    public AppsItemAdapter(Context context, List<AppsItem> appItems) {
        super(context, 0, appItems);

        AppsItemAdapter.context = context;
        this.appItems = appItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppsItem ai = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_apps, parent, false);
            ImageView newIcon = (ImageView) convertView.findViewById(R.id.apps_icon);
            // Keeps the layout's default image so rows without an app icon can show it again.
            newIcon.setTag(newIcon.getDrawable());
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.apps_title);
        tvTitle.setText(ai.appTitle);

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.apps_icon);
        if (ai.appIcon != null) {
            ivIcon.setImageDrawable(ai.appIcon);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            ivIcon.setImageDrawable((Drawable) ivIcon.getTag());
            ivIcon.setScaleType(ImageView.ScaleType.CENTER);
        }

        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = context.getResources();
        RelativeLayout listitemApps = (RelativeLayout) convertView.findViewById(R.id.listitem_apps);

        if (darkTheme) {
            // The first row gets a rounded top and every other row a straight background.
            listitemApps.setBackground(r.getDrawable(position == 0 ? R.drawable.rounded_bg_top_dark : R.drawable.rounded_bg_straight_dark));
            tvTitle.setTextColor(r.getColor(R.color.ui_light_gray));
        } else {
            listitemApps.setBackground(r.getDrawable(position == 0 ? R.drawable.rounded_bg_top : R.drawable.rounded_bg_straight));
            tvTitle.setTextColor(r.getColor(R.color.ui_dark_gray));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The drag-and-drop code relies on stable ids to follow an item while its position
        // changes.
        return true;
    }

    @Override
    public long getItemId(int position) {
        // An id is the item's hashCode, and -1 is returned for a null list or a position out of
        // range.
        return appItems != null && position >= 0 && position < appItems.size() ? getItem(position).hashCode() : -1;
    }

    @Override
    public void swapItems(int fromPosition, int toPosition) {
        // Positions must be valid indexes, otherwise List.get throws. notifyDataSetChanged redraws
        // the rows in their new order.
        if (appItems != null) {
            AppsItem temp = appItems.get(fromPosition);
            appItems.set(fromPosition, appItems.get(toPosition));
            appItems.set(toPosition, temp);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The string is rebuilt from scratch, writing each non-null appData followed by a comma.
        // Two items with appData "x" and "y" give "x,y,".
        String packageNames = "";
        for (AppsItem ai:appItems) {
            if (ai.appData != null)
                packageNames += ai.appData + ",";
        }
        Prefs.putString("SHORTCUT_DATA", packageNames);
    }

    @NonNull
    @Override
    public View getUndoView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated every time and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.undo_row_appitem, parent, false);

        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = context.getResources();

        RelativeLayout undoRowLayout = (RelativeLayout) view.findViewById(R.id.undo_row_layout);
        TextView undoPrimaryText = (TextView) view.findViewById(R.id.undo_primary_text);
        ImageView undoIcon = (ImageView) view.findViewById(R.id.undo_icon);

        if (darkTheme) {
            AppUtils.setViewBackground(undoRowLayout, R.drawable.rounded_bg_straight_dark, context);
            undoPrimaryText.setTextColor(r.getColor(R.color.ui_light_gray));
            undoIcon.setColorFilter(r.getColor(R.color.ui_light_gray));
        } else {
            AppUtils.setViewBackground(undoRowLayout, R.drawable.rounded_bg_straight, context);
            undoPrimaryText.setTextColor(r.getColor(R.color.ui_dark_gray));
            undoIcon.setColorFilter(r.getColor(R.color.ui_dark_gray));
        }

        return view;
    }

    @NonNull
    @Override
    public View getUndoClickView(@NonNull View view) {
        // The whole undo row is the target that undoes the dismissal.
        return view.findViewById(R.id.undo_row_layout);
    }
}

/*
 * Shows a grid of apps in a dialog so the user can pick the one stored under the
 * START_APP_ON_LAUNCH_APP preference. Each bound row compares its package name with the stored
 * value and darkens the current pick. A click writes the new pick, whites out that row, copies its
 * label into the owning preference's summary and dismisses the dialog. Reordering and swipe
 * dismissal are inert: onItemMove reports no move and onItemDismiss does nothing.
 */
package com.allefen.automate.ui;

import android.app.Dialog;
import android.support.v7.preference.Preference;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Provides adapter functionality to the applist preference
 */
public class AppListAdapter extends RecyclerView.Adapter implements RecyclerTouchSupport.ItemTouchAdapter {
    List<AppItem> items;

    private Dialog dialog;
    private Preference preference;

    /**
     * Initialize the class
     * @param items         list of AppItems
     */
    public AppListAdapter(List<AppItem> items, Dialog dialog, Preference preference) {
        this.items = items;
        this.dialog = dialog;
        this.preference = preference;

        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (this.items == null) this.items = new ArrayList<>();
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        AppItem item = items.get(position);
        // The stable id is the hash of the label and package name joined, where a null part
        // contributes the text "null"; two items with the same label and package get the same id.
        return (item.getLabel() + item.getPackageName()).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AppListViewHolder) holder, position);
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
    public AppListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_applist_grid, parent, false);
        return new AppListViewHolder(itemView);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false reports that no move took place; the list order is never changed here.
        return false;
    }

    /**
     * Initialize item for the view holder
     * @param holder        the built view holder
     * @param position      position of item in list
     */
    public void bindViewHolder(final AppListViewHolder holder, final int position) {
        final AppItem item = this.items.get(position);
        holder.title.setText(item.getLabel());
        AppUtils.loadCachedImage(item.getIconPath(), holder.icon, true, true);
        holder.position = position;

        final String packageName = item.getPackageName();
        // Every item needs a non-null package name, because equals is called on it; when no value
        // is stored, the comparison is against null and the row stays transparent.
        if (packageName.equals(SharedPrefs.get("START_APP_ON_LAUNCH_APP", (String) null))) {
            holder.container.setBackgroundColor(AutoMateApplication.getInstance().getResources().getColor(R.color.ui_black_30_transparent));
        } else {
            holder.container.setBackgroundColor(AutoMateApplication.getInstance().getResources().getColor(R.color.ui_transparent));
        }

        // Set click listener
        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPrefs.put("START_APP_ON_LAUNCH_APP", item.getPackageName());
                // Only the tapped row is recoloured; other rows keep their colour until rebound,
                // and the dialog closes right after.
                holder.container.setBackgroundColor(AutoMateApplication.getInstance().getResources().getColor(R.color.ui_white));

                if (preference != null) {
                    preference.setSummary(item.getLabel());
                }

                // The dialog is dismissed with no null check, so the adapter must be built with a
                // real dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * View holder wrapper for elements in layout file
     */
    public class AppListViewHolder extends RecyclerView.ViewHolder implements RecyclerTouchSupport.ItemTouchViewHolder {
        public final TextView title;
        public final ImageView icon;
        public final RelativeLayout container;
        public int position;

        public AppListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.applist_title);
            icon = itemView.findViewById(R.id.applist_icon);
            container = itemView.findViewById(R.id.applist_container);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}

/*
 * Shows a fixed, ordered set of toggles in a RecyclerView and sends taps and long presses back to
 * the ToggleFragment that created it. The items live in one static list, so icon and alpha changes
 * are shared by every adapter instance and survive recreation of the fragment. The fragment
 * changes an item with updateToggle or setIconResource, which edit the matching item and call
 * notifyItemChanged. bindToggle then reapplies the icon, the rounded corners and the alpha to the
 * row.
 */
package com.allefen.automate.toggles;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ToggleListAdapter extends RecyclerView.Adapter {
    private ToggleFragment fragment;

    public ToggleListAdapter(ToggleFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Listeners are set again on each bind and capture the item at this position, so a recycled
     * row reports the type it is currently bound to.
     */
    public void bindToggle(ViewHolder holder, int position){
        final ToggleItem item = toggleItems.get(position);

        holder.toggleIcon.setImageDrawable(AppUtils.getDrawableCompat(item.getIconRes()));
        holder.toggleIcon.setCornerRadiusDimen(R.dimen.fab_size_mini);
        holder.toggleIcon.setAlpha(item.getAlpha());

        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.handleToggleClick(item.getType());
            }
        });

        holder.toggleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.openSettingsFor(item.getType());
                // Returning true consumes the long press, so the tap listener does not fire on
                // release.
                return true;
            }
        });
    }

    public void setIconResource(ToggleType type, int iconRes) {
        // An alpha of -1 is skipped by updateToggle, so the item keeps its current alpha.
        updateToggle(type, iconRes, -1f);
    }

    public void updateToggle(ToggleType type, int iconRes, float alpha) {
        // Scans every item; each type appears once in the list, so one row changes.
        for(int i = 0; i < toggleItems.size(); i++) {
            if(type == toggleItems.get(i).getType()) {
                toggleItems.get(i).setIconRes(iconRes);

                if(alpha >= 0) {
                    toggleItems.get(i).setAlpha(alpha);
                }
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return toggleItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindToggle((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_toggle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View toggleView;
        private final RoundedImageView toggleIcon;

        public ViewHolder(View rootView) {
            super(rootView);
            toggleView = rootView;
            toggleIcon = (RoundedImageView) rootView.findViewById(R.id.listitem_toggle_icon);
        }
    }

    public enum  ToggleType {
         WIFI,
         BLUETOOTH,
         BRIGHTNESS,
         ROTATION,
         VOLUME_UP,
         VOLUME_DOWN,
         MEDIA_NEXT,
         MEDIA_PREV,
         MEDIA_PLAY_PAUSE
    }

    /**
     * The order here is the grid order. Because the list is static, it is built once when the
     * class loads and is shared by all adapters.
     */
    private static final ArrayList<ToggleItem> toggleItems = new ArrayList<ToggleItem>(){{
        add(new ToggleItem(ToggleType.WIFI, R.drawable.ic_signal_wifi_4_bar_white_24dp));
        add(new ToggleItem(ToggleType.BLUETOOTH, R.drawable.ic_bluetooth_white_24dp));
        add(new ToggleItem(ToggleType.BRIGHTNESS, R.drawable.ic_brightness_low_white_24dp));
        add(new ToggleItem(ToggleType.ROTATION, R.drawable.ic_screen_rotation_white_24dp));
        add(new ToggleItem(ToggleType.VOLUME_DOWN, R.drawable.ic_volume_down_white_24dp));
        add(new ToggleItem(ToggleType.VOLUME_UP, R.drawable.ic_volume_up_white_24dp));
        add(new ToggleItem(ToggleType.MEDIA_PREV, R.drawable.ic_skip_previous_white_24dp));
        add(new ToggleItem(ToggleType.MEDIA_PLAY_PAUSE, R.drawable.ic_play_arrow_white_24dp));
        add(new ToggleItem(ToggleType.MEDIA_NEXT, R.drawable.ic_skip_next_white_24dp));
    }};

    private static class ToggleItem {
        private int iconRes;
        private ToggleType type;
        /**
         * Fully opaque until the fragment sets 0.3 or 1.
         */
        private float alpha = 1f;

        private ToggleItem(ToggleType type, int iconRes){
            this.type = type;
            this.iconRes = iconRes;
        }

        private void setIconRes(int iconRes){
            this.iconRes = iconRes;
        }

        private ToggleType getType(){
            return type;
        }
        private int getIconRes(){
            return iconRes;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }
    }
}

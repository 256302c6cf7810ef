/*
 * Lists HelpDialog.HelpItem entries as rows with an icon, a title and a description, colored from
 * a Theme. RecyclerView's create and bind callbacks cast and forward to createItemViewHolder and
 * bindViewHolder. The adapter implements the item touch interface but refuses every move and
 * ignores dismissals, so rows stay in the given order. In VOICE mode each description is shown
 * inside double quotes.
 */
package com.allefen.automate.ui;

import android.app.Activity;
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
import com.allefen.automate.ui.themes.Theme;

import java.lang.ref.WeakReference;
import java.util.List;

public class HelpDialogItemAdapter extends RecyclerView.Adapter
        implements RecyclerTouchSupport.ItemTouchAdapter {

    private List<HelpDialog.HelpItem> items;
    /**
     * A weak reference, so the adapter does not keep the activity alive; get returns null once the
     * activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private HelpDialog.HelpType mode;
    private final Theme theme;

    public HelpDialogItemAdapter(WeakReference<Activity> activityRef,
            List<HelpDialog.HelpItem> items, HelpDialog.HelpType mode, Theme theme) {
        this.activityRef = activityRef;
        this.items = items;
        this.mode = mode;
        this.theme = theme;
        setHasStableIds(false);
    }

    public ItemViewHolder createItemViewHolder(final ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.listitem_help_dialog, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void bindViewHolder(final ItemViewHolder holder, int position) {
        final HelpDialog.HelpItem item = items.get(position);

        // Title, description and icon are all resolved through AppUtils on every bind, not stored
        // ready-made on the item.
        holder.title.setText(AppUtils.getFormattedString(item.getTitle()));
        // VOICE mode wraps the description in double quotes, so a description turn on wifi is
        // shown as "turn on wifi".
        if (mode == HelpDialog.HelpType.VOICE) {
            holder.description.setText("\""
                    + AppUtils.getFormattedString(item.getDescription()) + "\"");
        } else {
            holder.description
                    .setText(AppUtils.getFormattedString(item.getDescription()));
        }
        // The title uses the secondary foreground color and the description the primary one.
        holder.title.setTextColor(theme.getForegroundSecondary());
        holder.description.setTextColor(theme.getForegroundPrimary());
        holder.icon.setImageDrawable(AppUtils.getDrawableCompat(item.getIcon()));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activityRef.get();
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.help_dialog_list_title) TextView title;
        @BindView(R.id.help_dialog_list_description) TextView description;
        @BindView(R.id.help_dialog_list_icon) ImageView icon;
        @BindView(R.id.help_dialog_list_container) RelativeLayout container;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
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
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false refuses every drag, so the list order never changes.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
    }
}

/*
 * Shows a list of ContactDetail entries in a RecyclerView, each row with primary text, optional
 * secondary text, a type-based icon, a default marker and a divider, all colored from the given
 * Theme. RecyclerView's create and bind callbacks only cast and forward to createItemViewHolder
 * and bindViewHolder. Each holder remembers the position it was last bound to. Tapping its text
 * area reads that entry back from the adapter's list and either opens a map search or places a
 * call. The adapter keeps the caller's list object rather than a copy, so binding, counting and
 * clicks all read its current contents.
 */
package com.allefen.automate.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.ui.themes.Theme;

import java.util.List;

public class ContactDetailsAdapter extends RecyclerView.Adapter {

    private final Theme theme;
    private List<ContactDetail> contacts;

    public ContactDetailsAdapter(List<ContactDetail> contacts, Theme theme) {
        this.contacts = contacts;
        this.theme = theme;
        // Ids are not stable, so RecyclerView does not match rows by id when the data changes.
        setHasStableIds(false);
    }

    public ItemViewHolder createItemViewHolder(final ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.listitem_contact_details, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        final ContactDetail contact = contacts.get(position);
        // Stored so that the click listener, which is created once per holder, knows which entry
        // this reused holder now shows.
        holder.position = position;

        holder.tvPrimary.setText(contact.primaryText);
        // Both branches set visibility explicitly because a reused holder may still be hidden or
        // shown from an earlier bind; GONE collapses the row to a single line.
        if (contact.secondaryText != null) {
            holder.tvSecondary.setText(contact.secondaryText);
            holder.tvSecondary.setVisibility(View.VISIBLE);
        } else {
            holder.tvSecondary.setVisibility(View.GONE);
        }

        // The tint is cleared first because holders are reused. Types 4 and 5 tint their icon
        // again, types 1 to 3 keep the drawable's own colors, and any other type leaves the
        // previously set drawable untinted.
        holder.ivContactIcon.setColorFilter(null);
        // A default entry gets an extra marker icon, tinted with the theme's secondary foreground
        // color.
        if (contact.defaultIcon) {
            holder.ivContactDefaultIcon.setVisibility(View.VISIBLE);
            holder.ivContactDefaultIcon.setColorFilter(theme
                    .getForegroundSecondary());
        } else {
            holder.ivContactDefaultIcon.setVisibility(View.GONE);
        }
        // The type picks the icon: call received, made, missed, phone number, address
        switch (contact.type) {
        case 1:
            holder.ivContactIcon.setImageDrawable(AppUtils.getDrawableCompat(
                    R.drawable.ic_call_received_grey600_24dp));
            break;
        case 2:
            holder.ivContactIcon.setImageDrawable(AppUtils.getDrawableCompat(
                    R.drawable.ic_call_made_grey600_24dp));
            break;
        case 3:
            holder.ivContactIcon.setImageDrawable(AppUtils.getDrawableCompat(
                    R.drawable.ic_call_missed_grey600_24dp));
            break;
        case 4:
            holder.ivContactIcon.setImageDrawable(AppUtils.getDrawableCompat(
                    R.drawable.ic_phone_white_24dp));
            holder.ivContactIcon.setColorFilter(theme.getForegroundSecondary());
            break;
        case 5:
            holder.ivContactIcon.setImageDrawable(AppUtils.getDrawableCompat(
                    R.drawable.ic_place_white_24dp));
            holder.ivContactIcon.setColorFilter(theme.getForegroundSecondary());
            break;
        }

        holder.tvPrimary.setTextColor(theme.getForegroundPrimary());
        holder.tvSecondary.setTextColor(theme.getForegroundSecondary());
        holder.divider.setBackgroundColor(theme.getBackgroundSecondary());

        // Only the last row hides its divider: in a list of 3, position 2 gets GONE and positions
        // 0 and 1 get VISIBLE.
        holder.divider
                .setVisibility(position == contacts.size() - 1 ? View.GONE
                        : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * An inner (non-static) class, so that its click listener can read the adapter's contacts
     * list.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public int position;

        @BindView(R.id.contact_details_primaryText) TextView tvPrimary;
        @BindView(R.id.contact_details_secondaryText) TextView tvSecondary;
        @BindView(R.id.contact_details_icon) ImageView ivContactIcon;
        @BindView(R.id.contact_details_default) ImageView ivContactDefaultIcon;
        @BindView(R.id.contact_details_text_holder) LinearLayout holder;
        @BindView(R.id.contact_details_divider) View divider;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position saved at the latest bind, so the entry matches what the
                    // row displayed when it was bound.
                    ContactDetail contact = contacts.get(position);
                    // Type 5 is an address, everything else is a number to call
                    if (contact.type == 5) {
                        MapUtils.showSearchMap(contact.primaryText);
                    } else {
                        PhoneUtils.callNumber(contact.primaryText);
                    }
                }
            });
        }
    }

    /**
     * Both framework callbacks cast or return ItemViewHolder, so every holder this adapter sees
     * must come from createItemViewHolder.
     */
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
}

/*
 * Shows one category of premium products as a list with a header row at the top, colors rows from
 * a theme, and marks each product as owned or priced. Position 0 is the header and position p (p ≥
 * 1) shows products.get(p - 1), so the item count is one more than the product list. A tap on a
 * product row goes through FeatureClickListener back to the activity's detail sheet. refresh
 * redraws all rows after prices or ownership change.
 */
package com.allefen.automate.inappbilling;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.util.List;

public class PremiumFeatureAdapter extends RecyclerView.Adapter<PremiumFeatureAdapter.ItemViewHolder> implements RecyclerTouchSupport.ItemTouchAdapter {
    private final Theme theme;
    private List<PremiumProduct> products;
    private PremiumActivity activity;
    private String header;

    public PremiumFeatureAdapter(final PremiumActivity activity, final List<PremiumProduct> products, final Theme theme, final String header) {
        this.products = products;
        this.activity = activity;
        this.header = header;
        this.theme = theme;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_premium_feature, parent, false);
        // View type 1 marks the header. Both holder types inflate the same row layout and differ
        // only in how they are bound.
        return viewType == 1 ? new HeaderViewHolder(view) : new ItemViewHolder(view);
    }

    public void refresh() {
        notifyItemRangeChanged(0, products.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        try {
            // The header row shows only the category text, in bold with the secondary theme color,
            // and hides the price and the icon.
            if(holder instanceof HeaderViewHolder) {
                holder.tvPrimary.setText(header);
                holder.tvPrimary.setTextColor(theme.getForegroundSecondary());
                holder.tvPrimary.setTypeface(Typeface.DEFAULT_BOLD);
                holder.tvSecondary.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                final PremiumProduct item = products.get(position - 1);

                holder.tvPrimary.setText(item.getTitle());
                // Rows are recycled between products, so the typeface is reset and, below, the
                // compound drawable is cleared for unowned products.
                holder.tvPrimary.setTypeface(null);
                holder.ivIcon.setImageDrawable(AppUtils.getDrawableCompat(item.getIconRes()));

                // An owned product shows a check icon tinted with the primary foreground and no
                // price text. Otherwise the price shows when it is non-empty, and the price view
                // hides when it is null or empty.
                if(item.isOwned()) {
                    Drawable icon = AppUtils.getDrawableCompat(R.drawable.ic_check_white_24dp);
                    icon.setColorFilter(theme.getForegroundPrimary(), PorterDuff.Mode.SRC_ATOP);
                    holder.tvSecondary.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    holder.tvSecondary.setText(null);
                } else {
                    holder.tvSecondary.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    if(!TextUtils.isEmpty(item.getPrice())) {
                        holder.tvSecondary.setText(item.getPrice());
                        holder.tvSecondary.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvSecondary.setVisibility(View.GONE);
                    }
                }

                holder.rlContainer.setOnClickListener(new FeatureClickListener(this, item));
                holder.tvPrimary.setTextColor(theme.getForegroundPrimary());
            }

            // The divider is hidden on the header and on the last row. Example: with 3 products
            // the count is 4 and positions run 0 to 3. Position 3 equals products.size(), so only
            // rows 1 and 2 show a divider.
            holder.divider.setVisibility(position == products.size() || position == 0 ? View.GONE : View.VISIBLE);
            holder.divider.setBackgroundColor(theme.getBackgroundSecondary());
        } catch(final Exception e) {
            AppUtils.logException(e, "Exception in ContactItemRecyclerAdapter.onBindViewHolder()");
        }
    }

    final void onProductClicked(final PremiumProduct product, final View view) {
        activity.showProductDetail(product);
    }

    /**
     * Rows cannot be rearranged or swiped away: moves are refused and dismissals do nothing.
     */
    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        return false;
    }

    @Override
    public void onItemDismiss(final int position) {

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, with no header either. An empty list gives the header
        // alone.
        return products == null ? 0 : products.size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        // Only position 0 returns 1. Every other row uses the default view type, 0.
        return position == 0 ? 1 : super.getItemViewType(position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.premium_title) TextView tvPrimary;
        @BindView(R.id.premium_price) TextView tvSecondary;
        @BindView(R.id.premium_icon) ImageView ivIcon;
        @BindView(R.id.premium_holder) RelativeLayout rlContainer;
        @BindView(R.id.premium_divider) View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds no fields. Its type alone tells onBindViewHolder to bind a header.
     */
    public class HeaderViewHolder extends ItemViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}

package com.allefen.automate.inappbilling;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;

import java.util.List;

/**
 * One page per primary premium product: its picture, title and description. A tap opens the
 * product's details on the premium screen.
 */
public class PremiumPagerAdapter extends PagerAdapter {
    private final PremiumActivity activity;
    private final List<PremiumProduct> products;

    public PremiumPagerAdapter(final PremiumActivity activity, final List<PremiumProduct> products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final PremiumProduct product = products.get(position);
        final View page = LayoutInflater.from(container.getContext()).inflate(R.layout.premium_pager_adapter, container, false);

        ImageView image = page.findViewById(R.id.premium_pager_image);
        TextView title = page.findViewById(R.id.premium_pager_title);
        TextView description = page.findViewById(R.id.premium_pager_description);

        try {
            AppUtils.loadImageWithGlide(product.getImageUri(), image, true, false);
        } catch (final Exception e) {
            AppUtils.logException(e, "Exception in PremiumPagerAdapter.instantiateItem()");
        }
        title.setText(product.getTitle());
        description.setText(product.getDescription());

        page.setOnClickListener(v -> activity.showProductDetail(product));

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        container.removeView((View) object);
    }
}

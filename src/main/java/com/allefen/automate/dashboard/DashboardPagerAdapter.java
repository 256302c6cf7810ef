/*
 * Shows dashboard items one per page in a ViewPager. Each page is inflated fresh with the item's
 * display label and its value, formatted as in the grid (one decimal, with "-0.0" shown as "0.0"),
 * coloured from the theme. The page view itself is the key object the pager tracks. After
 * setItems, getItemPosition decides whether existing pages are rebuilt.
 */
package com.allefen.automate.dashboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.ui.themes.Theme;

import java.util.ArrayList;

public class DashboardPagerAdapter extends PagerAdapter {

    private ArrayList<DashboardItem> items;
    private final Theme theme;

    public DashboardPagerAdapter(ArrayList<DashboardItem> items, Theme theme) {
        this.items = items;
        this.theme = theme;
    }

    public void setItems(ArrayList<DashboardItem> items) {
        // A null or empty list is ignored, and the previous items stay.
        if (items != null && items.size() > 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, which instantiateItem returns.
        return view == object;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) AutoMateApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.viewpager_dashboard_meter, container, false);

        TextView key = (TextView)convertView.findViewById(R.id.viewpager_dashboard_key);
        key.setText(items.get(position).getDisplayLabel());

        TextView value = (TextView)convertView.findViewById(R.id.viewpager_dashboard_value);
        value.setTypeface(BaseActivity.robotoLightTypeface);
        value.setText(String.format("%.1f", items.get(position).getValue()).replaceAll("^-(?=0(.0*)?$)", ""));

        value.setTextColor(theme.getForegroundPrimary());
        key.setTextColor(theme.getForegroundSecondary());

        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the inflated page root is a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The pager passes the views returned by instantiateItem, but the list holds
        // DashboardItems. As a result this returns POSITION_NONE, and notifyDataSetChanged
        // re-creates every page.
        if (items.contains(object)) {
            return items.indexOf(object);
        }

        return POSITION_NONE;
    }
}

/*
 * Shows each dashboard item as a large meter page in a ViewPager and builds a row of dot
 * indicators, one per page. Each page is inflated fresh in instantiateItem, added to the container
 * and returned as its own key, and destroyItem detaches it again. getCount reads the list given at
 * construction, so the page count follows changes to that list. Values are formatted like the
 * grid's: one decimal place, with the sign dropped from negative zero. Here only the first dot is
 * marked selected.
 */
package com.allefen.automate.dashboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.settings.Prefs;

import java.util.ArrayList;

public class DashboardViewPagerAdapter extends PagerAdapter {
    private ArrayList<DashboardItem> dashboardItems;
    private Context context;

    public DashboardViewPagerAdapter(Context context, ArrayList<DashboardItem> dashboardItems) {
        this.context = context;
        this.dashboardItems = dashboardItems;
    }

    @Override
    public int getCount() {
        return dashboardItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object, so an identity comparison is enough.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_dashboard_meter, container, false);

        TextView meterKey = (TextView) itemView.findViewById(R.id.viewpager_dashboard_key);
        meterKey.setText(dashboardItems.get(position).getLongName());

        // The theme is read each time a page is created, so new pages pick up a theme change.
        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);

        TextView meterValue = (TextView) itemView.findViewById(R.id.viewpager_dashboard_value);
        meterValue.setTypeface(BaseActivity.robotoCond);
        meterValue.setText(String.format("%.1f", dashboardItems.get(position).getValue())
            .replaceAll("^-(?=0(.0*)?$)", ""));
        meterValue.setTextColor(context.getResources().getColor(darkTheme ? R.color.ui_light_gray : R.color.ui_dark_gray));

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    public void updateData(ArrayList<DashboardItem> dashboardItems) {
        // Only triggers a refresh of pages built from the list held since construction; a null or
        // empty argument does nothing.
        if(dashboardItems != null && dashboardItems.size() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return dashboardItems.contains((View)object) ? dashboardItems.indexOf((View)object) : POSITION_NONE;
    }

    public void initDots(LinearLayout viewPagerDots) {
        viewPagerDots.removeAllViews();

        // Each dot is 5dp and sits in a square of twice that, 10dp, with 2dp of padding on every
        // side.
        int dotSizePx = AppUtils.dpToPx(context, 5);
        int paddingSizePx = AppUtils.dpToPx(context, 2);

        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);

        for (int i = 0; i < getCount(); i++) {
            ImageButton imgDot = new ImageButton(context);
            // The tag records which page the dot stands for.
            imgDot.setTag(i);
            imgDot.setImageResource(darkTheme ? R.drawable.dot_white_selector : R.drawable.dot_black_selector);
            // Removing the default button background leaves only the selector image visible.
            imgDot.setBackgroundResource(0);
            imgDot.setPadding(paddingSizePx, paddingSizePx, paddingSizePx, paddingSizePx);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSizePx * 2, dotSizePx * 2);
            imgDot.setLayoutParams(params);

            if (i == 0) imgDot.setSelected(true);
            viewPagerDots.addView(imgDot);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}

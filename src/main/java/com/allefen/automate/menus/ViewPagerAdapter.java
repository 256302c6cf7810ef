/*
 * Supplies ViewPager pages built from three parallel arrays, one page per image resource, each
 * showing an image, a title and a text. getCount reads only the image array, so the title and text
 * arrays need at least as many entries. instantiateItem adds the inflated page to the pager and
 * returns that view as the page key, which isViewFromObject and destroyItem then treat as a
 * LinearLayout. initDots separately fills a row with one dot button per page.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;

public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    String [] pageTitle;
    String [] pageText;
    int [] pageImageResId;

    public ViewPagerAdapter(Context c, int[] pageImageResId, String [] pageTitle, String[] pageText) {
        context = c;
        this.pageTitle = pageTitle;
        this.pageText = pageText;
        this.pageImageResId = pageImageResId;
    }

    @Override
    public int getCount() {
        return pageImageResId.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Identity check against the key returned by instantiateItem; the cast needs the
        // viewpager_item root to be a LinearLayout.
        return v == ((LinearLayout) obj);
    }

    @Override
    public float getPageWidth(int position)
    {
        // Each page fills the pager's full width.
        return 1f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

        ImageView pageImage = (ImageView) itemView.findViewById(R.id.viewpage_pic);
        pageImage.setImageResource(pageImageResId[position]);

        TextView tvPageText = (TextView) itemView.findViewById(R.id.viewpage_text);
        tvPageText.setText(pageText[position]);

        TextView tvPageTitle = (TextView) itemView.findViewById(R.id.viewpage_title);
        tvPageTitle.setText(pageTitle[position]);

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    /**
     * Each dot is a 10 dp square ImageButton (twice the 5 dp value) with 2 dp padding and no
     * background. Its tag holds its page index, and the first dot starts selected.
     */
    public void initDots(LinearLayout viewPagerDots) {
        for (int i = 0; i < getCount(); i++) {
            int padding = AppUtils.dpToPx(context, 5);
            int popadding = AppUtils.dpToPx(context, 2);

            ImageButton imgDot = new ImageButton(context);
            imgDot.setTag(i);
            imgDot.setImageResource(R.drawable.dot_white_selector);
            imgDot.setBackgroundResource(0);
            imgDot.setPadding(popadding, popadding, popadding, popadding);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding*2, padding*2);
            imgDot.setLayoutParams(params);

            if (i == 0)
                imgDot.setSelected(true);

            viewPagerDots.addView(imgDot);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

}

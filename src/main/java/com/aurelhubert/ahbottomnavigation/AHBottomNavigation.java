package com.aurelhubert.ahbottomnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar: a row of equal tabs, each an icon over an optional title. The selected
 * tab takes its item's colour and the others the inactive colour. A tap asks the
 * OnTabSelectedListener first, which may refuse the selection.
 */
public class AHBottomNavigation extends FrameLayout {

    public enum TitleState {
        SHOW_WHEN_ACTIVE,
        ALWAYS_SHOW,
        ALWAYS_HIDE
    }

    public interface OnTabSelectedListener {
        /**
         * @return true to select the tab
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private static final int ICON_SIZE_DP = 24;
    private static final int TITLE_SIZE_SP = 12;
    private static final long ANIMATION_DURATION = 300;

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private final LinearLayout row;

    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int currentItem = 0;
    private int inactiveColor = 0xFF747474;
    private float iconScale = 1f;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xFFFFFFFF);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        createItems();
    }

    public AHBottomNavigationItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getItemsCount() {
        return items.size();
    }

    private void createItems() {
        row.removeAllViews();
        views.clear();
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            AHBottomNavigationItem item = items.get(i);

            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setClickable(true);
            tab.setFocusable(true);
            tab.setContentDescription(item.getTitle(context));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateItems(position, true);
                }
            });

            ImageView icon = new ImageView(context);
            int size = dp(ICON_SIZE_DP * iconScale);
            icon.setImageDrawable(item.getDrawable(context));
            tab.addView(icon, new LinearLayout.LayoutParams(size, size));

            TextView title = new TextView(context);
            title.setText(item.getTitle(context));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE_SP);
            title.setSingleLine(true);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            row.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            views.add(tab);
            item.attachView(tab);
        }
        if (currentItem >= items.size()) {
            currentItem = 0;
        }
        refreshTabs();
    }

    private void refreshTabs() {
        Context context = getContext();
        for (int i = 0; i < views.size(); i++) {
            boolean selected = i == currentItem;
            LinearLayout tab = (LinearLayout) views.get(i);
            AHBottomNavigationItem item = items.get(i);
            int color = selected ? item.getColor(context) : inactiveColor;

            ImageView icon = (ImageView) tab.getChildAt(0);
            Drawable drawable = icon.getDrawable();
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextColor(color);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW
                    || (titleState == TitleState.SHOW_WHEN_ACTIVE && selected);
            title.setVisibility(showTitle ? VISIBLE : GONE);
            tab.setSelected(selected);
        }
    }

    private void updateItems(int itemIndex, boolean useCallback) {
        if (itemIndex < 0 || itemIndex >= items.size()) {
            return;
        }
        if (tabSelectedListener != null && useCallback) {
            boolean selectionAllowed = tabSelectedListener.onTabSelected(itemIndex, currentItem == itemIndex);
            if (!selectionAllowed) {
                return;
            }
        }
        currentItem = itemIndex;
        refreshTabs();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean useCallback) {
        updateItems(position, useCallback);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refreshTabs();
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        setBackgroundColor(defaultBackgroundColor);
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        refreshTabs();
    }

    /**
     * Scales the tab icons from their 24 dp size.
     */
    public void setIconScale(float iconScale) {
        this.iconScale = iconScale;
        createItems();
    }

    /**
     * With a translucent system navigation bar, the bar is padded by its height so the tabs stay
     * above it.
     */
    public void setTranslucentNavigationEnabled(boolean translucentNavigationEnabled) {
        int padding = 0;
        if (translucentNavigationEnabled && hasTranslucentNavigation()) {
            int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            padding = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
    }

    private boolean hasTranslucentNavigation() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        }
        return false;
    }

    /**
     * Brings the bar back to its place.
     */
    public void restoreBottomNavigation(boolean withAnimation) {
        if (withAnimation) {
            animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        } else {
            setTranslationY(0);
        }
    }
}

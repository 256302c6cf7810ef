/*
 * Shows live values from one selectable data source in two forms, a grid of items and a paged ring
 * meter, and both read the same item list. onCreateView builds the views, restores the saved
 * source, builds items from that source's saved comma-terminated list and sets up the two-series
 * meter. The source's listener stores parsed floats in valuesByKey. refreshRunnable copies changed
 * values into the grid adapter, redraws the meter for the current page and posts itself again
 * every 500 ms while not in edit mode. Edit mode lists every type for selecting and dragging;
 * leaving it saves the selected types and restarts refreshing.
 */
package com.allefen.automate.dashboard;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.CircleIndicator;
import com.allefen.automate.lib.animation.CustomItemAnimator;
import com.allefen.automate.lib.RecyclerTouchSupport.DragStartListener;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemClickListener;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.CustomSpinner;
import com.allefen.automate.ui.HelpDialog;
import com.allefen.automate.ui.SpinnerItem;
import com.allefen.automate.ui.ThemedSpinnerAdapter;
import com.allefen.automate.ui.themes.Theme;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * A fragment that shows live vehicle and device data on a meter and in an editable grid.
 */
public class DashboardFragment extends AutoMateFragment {
    /**
     * Set by DashboardFragment_MembersInjector, so it must be filled before onCreateView creates
     * the default source.
     */
    @Inject LocationTracker locationTracker;

    private GridLayoutManager gridLayoutManager;
    private DashboardAdapter dashboardAdapter;
    private DashboardPagerAdapter meterPagerAdapter;
    private DecoView decoView;
    private View rootView;
    /**
     * Latest parsed value per type key. The data listener writes it and refreshRunnable reads it.
     * It is cleared when the source changes, so values from the old source are not shown.
     */
    private HashMap<String, Float> valuesByKey;
    private DashboardDataSource dataProvider;
    private Handler handler;
    /**
     * The grid adapter and the meter pager both use this list. populateItems clears and refills it
     * in place, so page N of the pager always shows grid item N.
     */
    private ArrayList<DashboardItem> dataItems;
    /**
     * Period of refreshRunnable in milliseconds.
     */
    private final int refreshDelay = 500;
    /**
     * Meter palette from contact_backgrounds; showValue picks a colour by page index modulo the
     * array length.
     */
    private int[] colors;
    /**
     * Index of the full background ring series; applyTheme recolours it.
     */
    private int firstSeriesIndex;
    /**
     * Index of the value arc series; showValue animates it.
     */
    private int secondSeriesIndex;

    // UI

    @BindView(R.id.dashboard_container) RelativeLayout  dashboardContainer;
    @BindView(R.id.dashboard_meter_container) RelativeLayout  dashboardMeterContainer;
    @BindView(R.id.dashboard_content)
    LinearLayout dashboardContent;
    @BindView(R.id.dashboard_scrollview)
    ScrollView dashboardScrollView;
    @BindView(R.id.dashboard_close) ImageButton closeBtn;
    @BindView(R.id.dashboard_edit) ImageButton editItemsBtn;
    @BindView(R.id.dashboard_launch_app) ImageButton launchAppBtn;
    @BindView(R.id.dashboard_help) ImageButton helpBtn;
    @BindView(R.id.dashboard_dots) CircleIndicator viewPagerDots;
    @BindView(R.id.dashboard_button_holder) LinearLayout buttonHolder;
    @BindView(R.id.dashboard_recyclerview) RecyclerView dashboardRecyclerview;
    @BindView(R.id.dashboard_spinner) CustomSpinner providerSpinner;
    @BindView(R.id.dashboard_viewpager) ViewPager dashboardViewPager;

    private ItemTouchHelper itemTouchHelper;
    /**
     * Gates both long-press dragging (dragCallback) and rescheduling of refreshRunnable.
     */
    public boolean editMode = false;
    /**
     * Page last drawn on the meter; showValue recolours the arc only when the page changes.
     */
    private int currentPage = 0;

    /**
     * Maps a saved or spinner position to a data source. Any value other than 1 to 3, including
     * the default 0, gives the sensor source, which is the only one that needs locationTracker.
     */
    private DashboardDataSource createProvider(int type, DashboardDataSource.DataListener listener) {
        switch(type) {
            case 1:
                return new TorqueDataSource(listener, getActivity());
            case 2:
                return new ObdDataProvider(listener, getActivity());
            case 3:
                return new AutomaticProvider(listener, getActivity());
            default:
                return new SensorDataSource(listener, getActivity(), locationTracker);
        }
    }

    /**
     * Animates the value arc to the absolute value over 500 ms on a 0 to 100 scale, then pushes
     * the grid items to the pager. Example: value -30 for page 2 while on page 0 draws 30 in
     * colors[2 % colors.length]; a repeat call for page 2 keeps the current colour.
     */
    private void showValue(int value, int position) {
        // Returns early until onCreateView has built the meter and populateItems has built the
        // pager.
        if (decoView == null || meterPagerAdapter == null)
            return;

        int absValue = Math.abs(value);

        DecoEvent.Builder event = new DecoEvent.Builder(absValue)
                .setIndex(secondSeriesIndex)
                .setDuration(500);

        if (currentPage != position) {
            event.setColor(colors[position % colors.length]);
        }

        decoView.addEvent(event.build());
        currentPage = position;

        meterPagerAdapter.setItems(dashboardAdapter.getItems());
    }

    /**
     * Rebuilds the items, the grid adapter, the touch helper and the pager from itemList, or from
     * the saved list when itemList is null. It ends by starting the data source.
     */
    private void populateItems(String itemList) {
        final String savedItems = SharedPrefs.getString(dataProvider.getPrefKey(), dataProvider.getDefaultItems());
        String list = itemList;

        if (list == null)
            list = savedItems;

        if (dataItems == null)
            dataItems = new ArrayList<>();

        dataItems.clear();

        // split drops the trailing empty piece, so "A,B," gives two items. An empty list gives one
        // item with an empty type, so dataItems.get(0) always exists after this loop.
        for (String type: list.split(",")) {
            DashboardItem item = new DashboardItem();
            item.setType(type);
            // The leading comma makes every saved entry comma-bounded, so only whole types match.
            // Example: with saved "TYPE_SPEED,TYPE_RPM," the code looks for ",TYPE_RPM," in
            // ",TYPE_SPEED,TYPE_RPM,".
            item.setSelected(("," + savedItems).contains("," + type + ","));
            dataItems.add(item);
        }

        // The drag listener forwards to itemTouchHelper, which is assigned below before any drag
        // can begin. A click moves the pager to the same position, which is valid because the grid
        // and the pager share dataItems.
        dashboardAdapter = new DashboardAdapter(this, dataItems, rootView,
                themeManager.getCurrentTheme(), dataProvider, new DragStartListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                dashboardViewPager.setCurrentItem(position, true);
            }
        });

        dashboardRecyclerview.setHasFixedSize(true);
        dashboardRecyclerview.setAdapter(dashboardAdapter);
        dashboardRecyclerview.setItemAnimator(new CustomItemAnimator());
        dashboardRecyclerview.setLayoutManager(gridLayoutManager);

        // A new helper is attached on each rebuild, driven by dragCallback.
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(dashboardRecyclerview);

        meterPagerAdapter = new DashboardPagerAdapter(dataItems,
                themeManager.getCurrentTheme());

        dashboardViewPager.setAdapter(meterPagerAdapter);
        dashboardViewPager.setPageTransformer(false, new FadePageTransformer());
        viewPagerDots.setViewPager(dashboardViewPager);

        // The source is started on every rebuild, so edit-mode toggles and source changes start it
        // again.
        dataProvider.start();
    }

    private void refreshItems() {
        populateItems(null);
    }

    /**
     * Portrait uses nearly the full screen width and landscape uses half. itemWidth / columnWidth
     * is integer division, so the result is truncated before Math.round. Example: width 1080 and
     * column width 300 give 1078 / 300 = 3 columns. The Math.max call keeps at least one column
     * when the width is narrower than a column.
     */
    private int computeColumnCount() {
        int columnWidth = AppUtils.getDimensionPixels(R.dimen.dashboard_grid_width);
        int itemWidth;

        if (AutoMateApplication.getInstance().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            itemWidth = AppUtils.getDisplayMetrics2().widthPixels - 2;
        } else {
            itemWidth = (AppUtils.getDisplayMetrics2().widthPixels / 2);
        }

        return Math.max(1, Math.round(itemWidth / columnWidth));
    }

    /**
     * Uses decoView without a null check, so it may only run after onCreateView has built the
     * meter.
     */
    @Override
    public void applyTheme(Theme theme) {
        closeBtn.setColorFilter(theme.getForegroundPrimary());
        editItemsBtn.setColorFilter(theme.getForegroundPrimary());
        helpBtn.setColorFilter(theme.getForegroundPrimary());
        launchAppBtn.setColorFilter(theme.getForegroundPrimary());

        dashboardContainer.setBackgroundColor(theme.getBackgroundPrimary());

        // Sets the background series to a full ring (100) in the theme's secondary background
        // colour with no animation.
        decoView.addEvent(new DecoEvent.Builder(100.f)
                .setIndex(firstSeriesIndex)
                .setDuration(0)
                .setColor(theme.getBackgroundSecondary()).build());
    }

    @Override
    public void onActiveChanged(boolean active) {
        // The casts require dashboardContent to sit in a RelativeLayout and the scroll view in a
        // LinearLayout; any other parent throws ClassCastException.
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) dashboardContent.getLayoutParams();
        ViewGroup.LayoutParams meterParams = dashboardMeterContainer.getLayoutParams();
        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) dashboardScrollView.getLayoutParams();

        int paddingLand = AppUtils.getDimensionPixels(R.dimen.listview_padding_landscape);
        int paddingPortrait = AppUtils.getDimensionPixels(R.dimen.listview_padding_portrait);
        int mediumMargin = AppUtils.getDimensionPixels(R.dimen.medium_margin);
        int actionbarHeight = AppUtils.getDimensionPixels(R.dimen.actionbar_height);
        int bottomBarHeight = AppUtils.getDimensionPixels(R.dimen.bottom_bar_height);
        int extraLargeMargin = AppUtils.getDimensionPixels(R.dimen.extra_large_margin);

        // When active, the meter and the grid sit side by side. The meter height is the screen
        // height minus the action bar, the bottom bar and a margin.
        if (active) {
            int meterHeight = AppUtils.getDisplayMetrics2().heightPixels - actionbarHeight - bottomBarHeight - extraLargeMargin;

            contentParams.setMargins(paddingLand, 0, paddingLand, 0);
            scrollParams.setMargins(extraLargeMargin, 0, 0, 0);
            scrollParams.width = 0;
            scrollParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            meterParams.width = 0;
            meterParams.height = meterHeight;
            dashboardContent.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            // When inactive, the meter stacks above the grid. Its width is half of the screen
            // height after two action-bar heights are removed. Example: 1920 px tall with a 168 px
            // bar gives (1920 - 336) / 2 = 792 px.
            int meterWidth = (AppUtils.getDisplayMetrics2().heightPixels - actionbarHeight * 2) / 2;

            contentParams.setMargins(paddingPortrait, 0, paddingPortrait, 0);
            scrollParams.setMargins(0, mediumMargin, 0, 0);
            scrollParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            scrollParams.height = 0;
            meterParams.width = meterWidth;
            meterParams.height = 0;
            dashboardContent.setOrientation(LinearLayout.VERTICAL);
        }

        dashboardContent.setLayoutParams(contentParams);
        dashboardScrollView.setLayoutParams(scrollParams);
        dashboardMeterContainer.setLayoutParams(meterParams);
        // The column count is recomputed because orientation or width may have changed.
        gridLayoutManager.setSpanCount(computeColumnCount());
    }

    /**
     * Rebuilds the items from saved preferences, so reorders that were never saved are dropped. It
     * then leaves edit mode, starts the refresh loop at once and draws the first item.
     */
    @Override
    public void onBecameVisible() {
        super.onBecameVisible();

        refreshItems();
        editMode = false;
        refreshRunnable.run();
        showValue(dataItems.get(0).getPercent(), 0);
    }

    /**
     * Public hook that copies the grid items into the pager; it does nothing before populateItems
     * has run.
     */
    public void refreshData() {
        if (meterPagerAdapter == null || dashboardAdapter == null) {
            return;
        }

        meterPagerAdapter.setItems(dashboardAdapter.getItems());
    }

    /**
     * Long-press drags work only in edit mode. Drags may go in all four directions, and swipe
     * flags are 0, so onSwiped is not reached.
     */
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return editMode;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder viewHolder1) {
            // A move between holders of different view types is refused, so items reorder only
            // among holders of the same type.
            if (viewHolder.getItemViewType() != viewHolder1.getItemViewType()) {
                return false;
            }

            dashboardAdapter.onItemMove(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    };

    /**
     * Order matters here. Views must be bound before they are used. The handler, the grid layout
     * manager and dataProvider must exist before refreshItems. The meter series must be added
     * before the first showValue so that secondSeriesIndex is valid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        valuesByKey = new HashMap<>();

        handler = new Handler();
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);

        gridLayoutManager = new GridLayoutManager(getActivity(), computeColumnCount());

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.sendCloseBottomSheet();
            }
        });

        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(getActivity(), HelpDialog.HelpType.DASHBOARD, themeManager.getCurrentTheme())
                        .show();
            }
        });

        // Values that fail to parse as floats are dropped, so valuesByKey only ever holds numbers.
        final DashboardDataSource.DataListener dataListener = new DashboardDataSource.DataListener() {
            @Override
            public void onDataReceived(String pid, String strValue) {
                try {
                    Float value = Float.valueOf(strValue);
                    valuesByKey.put(pid, value);
                } catch(NumberFormatException ignored) {

                }
            }
        };

        // A saved index of 0, or no saved index, selects the sensor source.
        int savedSource = SharedPrefs.getInt("DASHBOARD_PROVIDER", 0);
        dataProvider = createProvider(savedSource, dataListener);

        launchAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a missing-app dialog naming the source's app, or launches the package when
                // it is installed.
                if (!AppUtils.isPackageInstalled(dataProvider.packageName)) {
                    AppUtils.showMissingAppDialog(AppUtils.getFormattedString(R.string.dashboard_app_not_installed_summary,
                            new String[]{dataProvider.appName}), dataProvider.packageName);
                } else {
                    AppUtils.launchApp(dataProvider.packageName);
                }
            }
        });

        editItemsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;

                // Entering edit mode lists the full saved order, including unselected types, with
                // selection taken from preferences, and stops the refresh loop.
                if (editMode) {
                    editItemsBtn.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_done_white_24dp));
                    populateItems(dataProvider.getSavedOrder());
                    handler.removeCallbacks(refreshRunnable);
                } else {
                    editItemsBtn.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_create_white_24dp));

                    // Leaving edit mode saves the selected types in their displayed order as a
                    // comma-terminated list, e.g. "TYPE_SPEED,TYPE_RPM,". It then rebuilds the
                    // items and restarts refreshing.
                    StringBuilder builder = new StringBuilder();

                    for (DashboardItem item : dashboardAdapter.getItems()) {
                        if (item.isSelected())
                            builder.append(item.getType() + ",");
                    }

                    SharedPrefs.saveString(dataProvider.getPrefKey(), builder.toString());
                    refreshItems();
                    refreshRunnable.run();
                }
            }
        });

        refreshItems();

        ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem("Device", Integer.valueOf(R.drawable.ic_phone_android_white_24dp)));
        spinnerItems.add(new SpinnerItem("Torque", Integer.valueOf(R.drawable.ic_torque_pro_white_24dp)));
        spinnerItems.add(new SpinnerItem("Vinli", Integer.valueOf(R.drawable.ic_vinli_white_24dp)));

        final ThemedSpinnerAdapter adapter = new ThemedSpinnerAdapter(
                getActivity(), R.layout.listitem_spinner, R.id.spinner_text, spinnerItems,
                themeManager.getCurrentTheme());

        providerSpinner.setAdapter(adapter);
        // Restores the saved source position before the listener is attached.
        providerSpinner.setSelection(SharedPrefs.getInt("DASHBOARD_PROVIDER", 0));
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // On selection, the old source is stopped and its values are cleared, and the new
                // source is created and its position saved. Items are rebuilt and the meter is
                // reset to page 0. Then the theme is applied again, which also redraws the
                // background ring.
                dataProvider.stop();
                valuesByKey.clear();

                dataProvider = createProvider(position, dataListener);
                SharedPrefs.saveInt("DASHBOARD_PROVIDER", position);

                refreshItems();

                dataProvider.start();
                AppUtils.setImmersiveMode(getActivity());
                dashboardViewPager.setCurrentItem(0);
                showValue(dataItems.get(0).getPercent(), 0);

                // Position 0 (the device source) hides the launch buttons, since it has no
                // external app to open.
                buttonHolder.setVisibility((position == 0) ? View.GONE : View.VISIBLE);

                // Keeps the previous icon when the source defines none.
                if (dataProvider.iconRes > 0) {
                    launchAppBtn.setImageDrawable(AppUtils.getDrawableCompat(dataProvider.iconRes));
                }

                applyTheme(themeManager.getCurrentTheme());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                AppUtils.setImmersiveMode(getActivity());
            }
        });

        providerSpinner.setSpinnerEventsListener(new CustomSpinner.SpinnerEventsListener() {
            @Override
            public void onOpen() {}

            @Override
            public void onDismiss() {
                AppUtils.setImmersiveMode(getActivity());
            }
        });

        // The same pixel size is used as the line width of both series.
        final float meterWidth = AppUtils.getDimensionPixels(R.dimen.large_margin);
        colors = AutoMateApplication.getInstance().getResources().getIntArray(R.array.contact_backgrounds);

        decoView = (DecoView) rootView.findViewById(R.id.dashboard_meter);

        // Draws the meter as a 270-degree arc.
        decoView.configureAngles(270, 0);

        // The background track starts visible at 100 of 100, so it draws as a full ring.
        SeriesItem seriesItem1 = new SeriesItem.Builder(AppUtils.getColorSafe(R.color.ui_light_gray))
                .setRange(0, 100, 100)
                .setInitialVisibility(true)
                .setLineWidth(meterWidth)
                .build();

        // The value arc starts at 0 in the first palette colour; showValue moves it.
        SeriesItem seriesItem2 = new SeriesItem.Builder(colors[0])
                .setRange(0, 100, 0)
                .setLineWidth(meterWidth)
                .build();

        // The order of addSeries sets the indices, and the value arc, added second, draws over the
        // track.
        firstSeriesIndex = decoView.addSeries(seriesItem1);
        secondSeriesIndex = decoView.addSeries(seriesItem2);

        dashboardViewPager.setCurrentItem(0);
        showValue(dataItems.get(0).getPercent(), 0);

        dashboardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Draws the selected page's item and recolours the arc for that page.
                showValue(dataItems.get(position).getPercent(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than idle (0) means the pager is being dragged or is settling,
                // and refreshRunnable skips meter redraws during that time.
                pageScrolling = (state != 0);
            }
        });

        return rootView;
    }

    private boolean pageScrolling = false;

    @Override
    public void onDestroy() {
        // Stops the source so it no longer calls the listener after the fragment is destroyed.
        dataProvider.stop();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the refresh loop and leaves edit mode without saving, so reorders and selections
        // made during edit mode are lost on the next rebuild.
        handler.removeCallbacks(refreshRunnable);
        editMode = false;
        editItemsBtn.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_create_white_24dp));
    }

    /**
     * Stops rescheduling itself when the adapter is null or edit mode is on; removeCallbacks also
     * ends the loop.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (dashboardAdapter != null && !editMode) {
                for (DashboardItem item : dashboardAdapter.getItems()) {
                    String pid = item.getType();

                    if (valuesByKey.containsKey(pid)) {
                        float oldVal = item.getValue();
                        float newVal = valuesByKey.get(pid);

                        // Exact float comparison, so the adapter is only called for values that
                        // actually changed.
                        if (newVal != oldVal) {
                            dashboardAdapter.updateValue(pid, valuesByKey.get(pid));
                        }
                    }
                }

                // The meter is redrawn only when the pager is still on the drawn page, the list is
                // long enough for currentPage, and no page scroll is in progress. This stops a
                // stale or out-of-range page from being drawn.
                if (dashboardViewPager != null && dashboardViewPager.getCurrentItem() == currentPage
                        && dashboardAdapter.getItemCount() > currentPage && !pageScrolling) {
                    showValue(dashboardAdapter.getItems().get(currentPage).getPercent(), currentPage);
                }

                handler.postDelayed(this, refreshDelay);
            }
        }
    };
}

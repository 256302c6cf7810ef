/*
 * Shows details of the place held in PlacesListener.emptyPlace in a bottom sheet. It has a title,
 * a swipeable pager of route steps from the injected BaseRouteController, and a list of detail
 * rows. refreshPlaceDetails rebuilds the placeItems list from that place on resume, on a
 * price-update broadcast and after a favourites toggle, and the RecyclerView adapter reads the
 * list. Route changes reach the pager through the RouteCallback registered in onCreateView and
 * removed in onDestroy. Tapping a row acts on its ItemType, and selecting a pager page tells
 * MapsFragment to select the place at that index.
 */
package com.allefen.automate.maps.bottomsheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.R;
import com.allefen.automate.lib.CircleIndicator;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.Theme;

import java.util.ArrayList;

import javax.inject.Inject;

public class MapsPlaceDetailsFragment
    extends AutoMateFragment
    implements BaseRouteController.RouteCallback
{
    /**
     * Route source for the pager; this fragment adds itself as a listener in onCreateView and
     * removes itself in onDestroy.
     */
    @Inject
    BaseRouteController presenter;
    /**
     * Queried when building the favourites row and changed when that row is tapped.
     */
    @Inject
    SavedPlacesStore favourites;

    /**
     * Row kinds; handleItemAction acts on ADDRESS, PHONE, WEBSITE and FAVOURITES, so RATING, HOURS
     * and PRICE rows do nothing when tapped.
     */
    private enum ItemType {ADDRESS, PHONE, RATING, HOURS, WEBSITE, FAVOURITES, PRICE}

    @BindView(R.id.place_deails_list) RecyclerView placeDetailsView;
    @BindView(R.id.place_deails_container) LinearLayout placeDetailsContainer;
    @BindView(R.id.place_deails_title) TextView placeTitle;

    @BindView(R.id.place_details_viewpager) ViewPager viewPagerRouteDetails;
    @BindView(R.id.place_details_indicator) CircleIndicator viewPagerIndicator;

    /**
     * Backing list for PlaceListAdapter; refreshPlaceDetails clears and refills it, and the
     * adapter must be notified after each rebuild.
     */
    private ArrayList<DetailItem> placeItems = new ArrayList<>();

    /**
     * Created in onCreateView and set on the pager again on every refresh.
     */
    private RoutePagerAdapter routeAdapter;


    /**
     * Finds the MapsFragment through AppUtils by its canonical class name; used on page selection
     * and in onDestroy.
     */
    private MapsFragment getMapsFragment() { return (MapsFragment)AppUtils.getFragment(getActivity(), MapsFragment.class.getCanonicalName()); }

    @Override
    public void onBroadcastReceived(Context context, Intent intent, String broadcastAction) {
        super.onBroadcastReceived(context, intent, broadcastAction);

        // Only the price-update action triggers a rebuild, so a new price string reaches the PRICE
        // row.
        if ("com.allefen.automate.PLACE_PRICES_UPDATED".equals(broadcastAction)) {
            refreshPlaceDetails();
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        placeDetailsContainer.setBackgroundColor(theme.getBackgroundPrimary());
        placeTitle.setTextColor(theme.getForegroundPrimary());
    }

    @Override
    public void onRouteUpdated(ArrayList<Object> newPath, boolean remove) {
        // A route change of either kind only re-notifies the pager, so getCount picks up the new
        // step count.
        viewPagerRouteDetails.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActiveChanged(boolean isActive) {

    }

    /**
     * Changes only the title and leaves the pager and the list as they are.
     */
    public void updateTitle() {
        placeTitle.setText(PlacesListener.emptyPlace.getName());
    }

    /**
     * Rows are added in a fixed order: price, address, rating, hours, phone, website, then
     * favourites. Each optional row appears only when its place field is non-empty, and the
     * favourites row is always added.
     */
    public void refreshPlaceDetails() {
        placeTitle.setText(PlacesListener.emptyPlace.getName());

        viewPagerRouteDetails.getAdapter().notifyDataSetChanged();
        // Setting the adapter again makes the pager build its pages anew, and the indicator is
        // then rebound to the new page set.
        viewPagerRouteDetails.setAdapter(routeAdapter);
        viewPagerIndicator.setViewPager(viewPagerRouteDetails);
        // The dots show only with two or more steps; for example, one step hides the indicator and
        // three steps show it.
        viewPagerIndicator.setVisibility(presenter.getSteps().size() > 1 ? View.VISIBLE : View.GONE);

        // Clearing first keeps repeated refreshes from duplicating rows.
        this.placeItems.clear();

        // Add Price
        if (!TextUtils.isEmpty(PlacesListener.emptyPlace.getPrice())) {
            // Example: a price of "1.50" becomes "1.50/" followed by the localized
            // R.string.regular text.
            String appendString = PlacesListener.emptyPlace.getPrice() + "/" + AppUtils.getFormattedString(R.string.regular);
            this.placeItems.add(new DetailItem()
                    .setText(appendString)
                    .setIconRes(R.drawable.ic_attach_money_white_24dp)
                    .setType(ItemType.PRICE));
        }

        // Add address
        if (!TextUtils.isEmpty(PlacesListener.emptyPlace.getAddress())) {
            this.placeItems.add(new DetailItem()
                    .setText(PlacesListener.emptyPlace.getAddress())
                    .setIconRes(R.drawable.ic_place_white_24dp)
                    .setType(ItemType.ADDRESS));
        }

        // Add the rating as another detail item
        if (!TextUtils.isEmpty(PlacesListener.emptyPlace.getRating())) {
            // The rating string is parsed as a float; "4.5" adds a row formatted with
            // rating_out_of_five, while "0" adds none.
            float ratingFloat = Float.parseFloat(PlacesListener.emptyPlace.getRating());
            if (ratingFloat > 0) {
                this.placeItems.add(new DetailItem()
                        .setText(AppUtils.getFormattedString(R.string.rating_out_of_five, PlacesListener.emptyPlace.getRating()))
                        .setIconRes(R.drawable.ic_favorite_white_24dp)
                        .setType(ItemType.RATING));
            }
        }

        // Add opening hours as another detail item
        if (!TextUtils.isEmpty(PlacesListener.emptyPlace.getOpeningHours())) {
            this.placeItems.add(new DetailItem()
                    .setText(PlacesListener.emptyPlace.getOpeningHours())
                    .setIconRes(R.drawable.ic_schedule_white_24dp)
                    .setType(ItemType.HOURS));
        }

        // Add phone number
        if (!TextUtils.isEmpty(PlacesListener.emptyPlace.getPhone())) {
            this.placeItems.add(new DetailItem()
                    .setText(PlacesListener.emptyPlace.getPhone())
                    .setIconRes(R.drawable.ic_phone_white_24dp)
                    .setType(ItemType.PHONE));
        }

        // Add website
        if (!TextUtils.isEmpty(PlacesListener.emptyPlace.getWebsite())) {
            // The row shows a fixed label, and the URL is read from the place again when the row
            // is tapped.
            this.placeItems.add(new DetailItem()
                    .setText(AppUtils.getFormattedString(R.string.visit_website))
                    .setIconRes(R.drawable.ic_public_white_24dp)
                    .setType(ItemType.WEBSITE));
        }

        // Favourites toggle
        int favIndex = favourites.indexOf(2, PlacesListener.emptyPlace);
        // A non-negative index means the place is already stored, so the row offers removal with
        // an outline star; otherwise it offers adding with a filled star.
        if (favIndex >= 0) {
            this.placeItems.add(new DetailItem()
                    .setText(AppUtils.getFormattedString(R.string.remove_place_from_favourites))
                    .setIconRes(R.drawable.ic_star_outline_white_24dp)
                    .setType(ItemType.FAVOURITES));
        } else {
            this.placeItems.add(new DetailItem()
                    .setText(AppUtils.getFormattedString(R.string.add_place_to_favourites))
                    .setIconRes(R.drawable.ic_star_white_24dp)
                    .setType(ItemType.FAVOURITES));
        }

        // Notified once after all rows are in place, so the whole list redraws.
        this.placeDetailsView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps_place_details, container, false);
        // Binds the annotated view fields; the returned Unbinder is kept in the inherited unbinder
        // field.
        unbinder = ButterKnife.bind(this, view);
        // Registered here and removed in onDestroy, so route callbacks arrive only between those
        // two points.
        presenter.addListener(this);

        this.routeAdapter = new RoutePagerAdapter();

        viewPagerRouteDetails.setAdapter(routeAdapter);
        viewPagerIndicator.setViewPager(viewPagerRouteDetails);

        // Forwards the selected page index to MapsFragment, which keeps the pager position and the
        // map selection in step.
        viewPagerRouteDetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) { }

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                getMapsFragment().selectPlace(position);
            }
        });

        // Restores the pager position from the "LAST_APPS_SCREEN" int preference, defaulting to
        // page 0.
        viewPagerRouteDetails.setCurrentItem(SharedPrefs.getInt("LAST_APPS_SCREEN", 0));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        placeDetailsView.setLayoutManager(layoutManager);
        placeDetailsView.setAdapter(new PlaceListAdapter());

        // Subscribes to the price-update action that onBroadcastReceived handles.
        registerActions(new String[] {"com.allefen.automate.PLACE_PRICES_UPDATED"});
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the sheet listener on MapsFragment and detaches from the presenter before the
        // base teardown.
        getMapsFragment().setSheetListener(null);
        presenter.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume means place changes made while paused show up.
        refreshPlaceDetails();
    }


    /**
     * One page per presenter step; each page shows the step instruction inside R.string.via and
     * the step name, coloured from the current theme.
     */
    private class RoutePagerAdapter extends PagerAdapter {
        /**
         * Only the views of the most recently created page are held here.
         */
        private TextView summaryView;
        private TextView distanceView;

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.viewpager_place_details, container, false);

            summaryView = (TextView) layout.findViewById(R.id.place_details_summary_text);
            distanceView = (TextView) layout.findViewById(R.id.place_details_distance);

            // A page past the current step count shows the loading text and a blank second line.
            if (presenter.getSteps().size() > position) {
                summaryView.setText(getString(R.string.via, presenter.getInstruction(position)));
                distanceView.setText(presenter.getStepName(position));
            } else {
                summaryView.setText(R.string.loading);
                distanceView.setText("");
            }
            // The tag lets a page be found by its position, for example "route_2".
            layout.setTag("route_" + position);
            container.addView(layout);

            summaryView.setTextColor(themeManager.getCurrentTheme().getForegroundSecondary());
            distanceView.setTextColor(themeManager.getCurrentTheme().getForegroundSecondary());

            return layout;
        }

        @Override
        public int getCount() {
            // Read fresh on each notifyDataSetChanged, so the page count follows the presenter's
            // step list.
            return presenter.getSteps().size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by the inflated view itself, which instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((RelativeLayout) object);
        }
    }




    // List
    class DetailItem {
        /**
         * Package-private so handleItemAction can switch on it directly.
         */
        ItemType type;
        private String text;
        private int iconRes;

        /**
         * Instances are built through chained setters, each of which returns this.
         */
        private DetailItem() {}

        public DetailItem setIconRes(int iconRes) { this.iconRes = iconRes; return this; }
        public DetailItem setType(ItemType type) { this.type = type; return this; }
        public DetailItem setText(String text) { this.text = text; return this; }
        public String getText() { return text; }
        public int getIconRes() { return iconRes; }
    }


    /**
     * Draws each DetailItem with its text and icon, tinted from the current theme, and routes taps
     * to handleItemAction.
     */
    class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvTitle;
            public TextView tvDescription;
            public ImageView ivIcon; // Detail type icon
            public RelativeLayout rvContainer;
            public int position;

            public ViewHolder(View view) {
                super(view);
                this.tvTitle = (TextView)view.findViewById(R.id.search_result_title);
                this.tvDescription = (TextView)view.findViewById(R.id.search_result_description);
                this.ivIcon = (ImageView)view.findViewById(R.id.search_result_icon);
                this.rvContainer = (RelativeLayout)view.findViewById(R.id.search_result_container);
            }
        }

        private PlaceListAdapter() {}

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_search_result, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Held final so the click lambda acts on the item bound to this row.
            final DetailItem item = placeItems.get(position);

            // Text is parsed as HTML, so markup in place strings or resources renders styled.
            holder.tvTitle.setText(Html.fromHtml(item.getText()));
            holder.ivIcon.setImageDrawable(getResources().getDrawable(item.getIconRes()));

            holder.rvContainer.setOnClickListener(v -> handleItemAction(item, v));

            // Change text and icon colors
            holder.tvTitle.setTextColor(themeManager.getCurrentTheme().getForegroundPrimary());
            holder.ivIcon.setColorFilter(themeManager.getCurrentTheme().getForegroundSecondary());
        }


        /**
         * Acts on the current PlacesListener.emptyPlace, not on the row text, so each action uses
         * the place's latest fields.
         */
        final void handleItemAction(DetailItem item, View v) {
            switch (item.type) {
                case ADDRESS: {
                    // Center map on the place

                    Intent centerMapIntent = new Intent("com.allefen.automate.CENTER_MAP");
                    // Sends the place's latitude and longitude as extras on a local CENTER_MAP
                    // broadcast.
                    centerMapIntent.putExtra("EXTRA_LAT", PlacesListener.emptyPlace.getLatitude());
                    centerMapIntent.putExtra("EXTRA_LNG", PlacesListener.emptyPlace.getLongitude());
                    AppUtils.sendLocalBroadcast(centerMapIntent);
                }
                break;

                case PHONE: {
                    PhoneUtils.callNumber(PlacesListener.emptyPlace.getPhone());
                }
                break;

                case WEBSITE: {
                    AppUtils.openUrl(PlacesListener.emptyPlace.getWebsite(), getActivity());
                }
                break;

                case FAVOURITES: {
                    // Toggles membership: a found index is removed, otherwise the place is added.
                    // The refresh then flips the row's label and icon.
                    int favIndex = favourites.indexOf(2, PlacesListener.emptyPlace);
                    if (favIndex >= 0) {
                        favourites.removeAt(2, favIndex);
                    } else {
                        favourites.addFavorite(PlacesListener.emptyPlace);
                    }

                    refreshPlaceDetails();
                }
                break;

                // RATING, HOURS and PRICE rows end here with no action.
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Count follows placeItems, so it changes only after a rebuild and a notify.
            return placeItems.size();
        }
    }
}

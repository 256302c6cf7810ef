/*
 * Builds one page of the maps search sheet. The BUNDLE_KEY_POSITION argument selects the page:
 * favourites (0), history (1) or a grid of place categories (2). Pages 0 and 1 copy places out of
 * SavedPlacesStore and show them with MapsSearchItemAdapter, with long-press removal on and the
 * powered-by footer image off. The favourites page also puts home and work rows first. Tapping a
 * category broadcasts a category search with that category's query string. placeStore and mapsHost
 * are injected, and both must be set before onCreateView builds the list.
 */
package com.allefen.automate.maps.bottomsheet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.R;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemClickListener;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchCallback;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.settings.fragments.MapSettings;
import com.allefen.automate.ui.themes.Theme;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import javax.inject.Inject;

public class MapsSearchViewpagerFragment extends AutoMateFragment {

    /**
     * Shared by every page instance. Its order is the order of the grid cells, and each query
     * string is sent as EXTRA_PLACE_QUERY when its cell is tapped.
     */
    private static final ArrayList<PoiCategory> categories = new ArrayList<PoiCategory>() {{
        add(new PoiCategory("gas_station", R.string.placetype_gas, R.drawable.ic_local_gas_station_white_24dp));
        add(new PoiCategory("restaurant", R.string.placetype_restaurant, R.drawable.ic_local_dining_white_24dp));
        add(new PoiCategory("cafe", R.string.placetype_cafe, R.drawable.ic_local_cafe_white_24dp));
        add(new PoiCategory("bar", R.string.placetype_bar, R.drawable.ic_local_bar_white_24dp));
        add(new PoiCategory("hospital", R.string.placetype_hospital, R.drawable.ic_local_hospital_white_24dp));
        add(new PoiCategory("lodging", R.string.placetype_lodging, R.drawable.ic_local_hotel_white_24dp));
        add(new PoiCategory("atm", R.string.placetype_atm, R.drawable.ic_local_atm_white_24dp));
        add(new PoiCategory("grocery_or_supermarket", R.string.placetype_grocery, R.drawable.ic_local_grocery_store_white_24dp));
        add(new PoiCategory("convenience_store", R.string.placetype_convenience, R.drawable.ic_local_convenience_store_white_24dp));
        add(new PoiCategory("parking", R.string.placetype_parking, R.drawable.ic_local_parking_white_24dp));
        add(new PoiCategory("shopping_mall", R.string.placetype_mall, R.drawable.ic_local_mall_white_24dp));
        add(new PoiCategory("movie_theater", R.string.placetype_movies, R.drawable.ic_local_movies_white_24dp));
        add(new PoiCategory("car_wash", R.string.placetype_carwash, R.drawable.ic_local_car_wash_white_24dp));
    }};

    @BindView(R.id.maps_search_empty)
    TextView emptySearch;
    @BindView(R.id.maps_search_list)
    RecyclerView searchListView;
    @Inject
    SavedPlacesStore placeStore;
    @Inject
    LocationTracker mapsHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager_maps_search, container, false);
        // The bound views are used right below, so binding has to happen before the layout manager
        // is set.
        unbinder = ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        searchListView.setLayoutManager(layoutManager);
        // Hidden by default. Only the history page turns it on, when that page is empty.
        emptySearch.setVisibility(View.GONE);

        // Without arguments no adapter is set, and the list stays empty.
        if (getArguments() != null) {
            // Page 0: favorites, 1: history, 2: place categories
            final int tabPosition = getArguments().getInt("BUNDLE_KEY_POSITION");
            // Stays null for page 2 and for any other unexpected value. The item adapter treats a
            // null list as zero rows.
            ArrayList<Place> finalPlaceList = null;

            switch (tabPosition) {
                case 0:
                    // The list is copied, so adding home and work rows leaves the list returned by
                    // getPlaces unchanged. The Place objects themselves are shared, so the star
                    // icon is set on them too.
                    finalPlaceList = new ArrayList<>(placeStore.getPlaces(2));
                    for (Place place : finalPlaceList) {
                        place.setIconResource(R.drawable.ic_star_white_24dp);
                    }

                    String homeAddr = SharedPrefs.getString("pref_home_addr", (String) null);
                    String workAddr = SharedPrefs.getString("pref_work_addr", (String) null);

                    // An unset address is replaced by a prompt string. The click handler checks
                    // the preferences again rather than relying on this text.
                    homeAddr = homeAddr == null ? getString(R.string.set_home_addr) : homeAddr;
                    workAddr = workAddr == null ? getString(R.string.set_work_addr) : workAddr;

                    Place homePlace = new Place();
                    homePlace.setAddress(homeAddr);
                    homePlace.setName(getString(R.string.home));
                    homePlace.setIconResource(R.drawable.ic_home_white_24dp);
                    Place workPlace = new Place();
                    workPlace.setAddress(workAddr);
                    workPlace.setName(getString(R.string.work));
                    workPlace.setIconResource(R.drawable.ic_work_white_24dp);

                    // Work goes in first and home after it, both at index 0. This leaves home at
                    // 0, work at 1 and the favourites from 2 on, and the click handler depends on
                    // those positions.
                    finalPlaceList.add(0, workPlace);
                    finalPlaceList.add(0, homePlace);
                    break;
                case 1:
                    finalPlaceList = new ArrayList<>(placeStore.getPlaces(1));

                    // The adapter still shows its footer row below the empty message.
                    if (finalPlaceList.size() == 0) {
                        emptySearch.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            if (tabPosition == 2) {
                // The categories are laid out three per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                searchListView.setLayoutManager(gridLayoutManager);
                searchListView.setAdapter(new POIListAdapter());
            } else {
                // The adapter arguments turn the powered-by image off and long-press removal on.
                final MapsSearchItemAdapter adapter = new MapsSearchItemAdapter(finalPlaceList, false, true, themeManager, mapsHost, placeStore);
                final ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
                final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
                itemTouchHelper.attachToRecyclerView(searchListView);
                searchListView.setAdapter(adapter);

                // Replaces the adapter's default handler and adds the home and work settings case
                // before the usual search broadcasts.
                adapter.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                        Place place = adapter.getItem(position);
                        if (place != null) {
                            // Home and work rows open the settings while no address is set
                            if (tabPosition == 0 && ((position == 0 && SharedPrefs.getString("pref_home_addr", (String) null) == null)
                                    || (position == 1 && SharedPrefs.getString("pref_work_addr", (String) null) == null))) {
                                AppUtils.launchSettingsFragment(new Class[]{MapSettings.class});
                            } else if (place.getPlaceId() != null) {
                                Intent searchPlace = new Intent("com.allefen.automate.SEARCH_PLACE_DETAILS");
                                searchPlace.putExtra("EXTRA_PLACE_QUERY", place.getPlaceId());
                                searchPlace.putExtra("EXTRA_PLACE_NAME", place.getName());
                                AppUtils.sendLocalBroadcast(searchPlace);
                            } else {
                                Intent searchQuery = new Intent("com.allefen.automate.SEARCH_QUERY");
                                searchQuery.putExtra("EXTRA_PLACE_QUERY", place.getAddress() == null ? place.getName() : place.getAddress());
                                AppUtils.sendLocalBroadcast(searchQuery);
                            }
                        }
                    }
                });
            }
        }

        return rootView;
    }

    @Override
    public void onActiveChanged(boolean isActive) {

    }

    @Override
    public void applyTheme(Theme theme) {

    }

    /**
     * An inner class, so it uses the fragment's getString, getResources and themeManager. It only
     * works while the fragment is attached.
     */
    protected class POIListAdapter extends RecyclerView.Adapter {

        public ViewHolder createPlaceViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.listitem_maps_places, parent, false);
            return new ViewHolder(view);
        }

        public void bindPlaceViewHolder(final ViewHolder holder, int position) {
            // Positions index categories directly, and getItemCount returns its size, so every
            // position is in range.
            final PoiCategory category = categories.get(position);

            holder.placeName.setText(getString(category.getNameRes()));
            holder.placeName.setTextColor(themeManager.getCurrentTheme().getForegroundPrimary());

            holder.placeIcon.setImageDrawable(getResources().getDrawable(category.getIconRes()));
            holder.placeIcon.setColorFilter(themeManager.getCurrentTheme().getForegroundPrimary());
            holder.placeIcon.setBackgroundColor(themeManager.getCurrentTheme().getBackgroundSecondary());
            // The corner radius comes from the mini fab size dimension.
            holder.placeIcon.setCornerRadiusDimen(R.dimen.fab_size_mini);
            // A new listener replaces the old one on each bind. It captures this row's category,
            // so a recycled cell always searches the category it currently shows.
            holder.placeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent searchQuery = new Intent("com.allefen.automate.SEARCH_CATEGORY");
                    searchQuery.putExtra("EXTRA_PLACE_QUERY", category.getQuery());
                    searchQuery.putExtra("EXTRA_PLACE_NAME", getString(category.getNameRes()));
                    AppUtils.sendLocalBroadcast(searchQuery);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPlaceViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPlaceViewHolder(parent, viewType);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.listitem_maps_place_icon)
            RoundedImageView placeIcon;
            @BindView(R.id.listitem_maps_place_name)
            TextView placeName;
            /**
             * The root view of the cell, so a tap anywhere in the cell starts the search.
             */
            private final View placeView;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                placeView = view;
            }
        }
    }

    /**
     * Pairs a search query string with the string resource for its label and the drawable resource
     * for its icon. There are no setters, so the values are fixed once constructed.
     */
    private static class PoiCategory {
        private String query;
        private int nameRes;
        private int iconRes;

        private PoiCategory(String query, int nameRes, int iconRes) {
            this.query = query;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }

        private String getQuery() {
            return query;
        }

        private int getNameRes() {
            return nameRes;
        }

        private int getIconRes() {
            return iconRes;
        }
    }
}

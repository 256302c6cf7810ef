/*
 * Shows saved or searched places in a RecyclerView, with one footer row after them that can show a
 * powered-by image. getItemViewType gives the footer type 1, and onCreateViewHolder builds a
 * FooterViewHolder for it and an ItemViewHolder for every other row. A click on a row's container
 * goes to itemClickListener. The default listener broadcasts a local intent: a place-details
 * search when the place has an id, otherwise a text query. When longPressRemove is on, a long
 * press toggles removeMode for every row. In that mode each icon becomes a close button that
 * deletes its row from items and from placeStore.
 */
package com.allefen.automate.maps.bottomsheet;

import android.content.Intent;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.allefen.automate.lib.RecyclerTouchSupport.ItemClickListener;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchAdapter;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.maps.routing.DistanceFormatter;
import com.allefen.automate.ui.themes.ThemeManager;

import java.util.List;

/**
 * Lists Place rows followed by exactly one footer row. The footer is always the last position, so
 * the row count is items.size() + 1 whenever a list is set.
 */
public class MapsSearchItemAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    private final ThemeManager themeManager;
    /**
     * The constructor keeps the caller's list reference. Removals in remove mode and clear() in
     * setItems therefore change that same list.
     */
    private List<Place> items;
    private ItemClickListener itemClickListener;
    private boolean showPoweredBy = false;
    private SavedPlacesStore placeStore;
    private LocationTracker mapsHost;
    /**
     * Read both when a row is bound, to pick the close icon, and when that icon is clicked. A row
     * bound in remove mode cannot delete anything once the mode is off.
     */
    private boolean removeMode = false;
    /**
     * Fixed at construction. It decides whether new holders get a long-click listener at all.
     */
    private boolean longPressRemove;

    public MapsSearchItemAdapter(List<Place> items, boolean showPoweredBy, boolean longPressRemove, ThemeManager themeManager, LocationTracker mapsHost, SavedPlacesStore placeStore) {
        this.items = items;
        this.showPoweredBy = showPoweredBy;
        this.mapsHost = mapsHost;
        this.placeStore = placeStore;
        this.themeManager = themeManager;
        this.longPressRemove = longPressRemove;
        // This is the default handler, used until setItemClickListener replaces it. It receives
        // the adapter position that was read when the click happened.
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                Place place = getItem(position);

                // A place with an id asks for its details. One without an id is searched as text,
                // using the address when there is one and the name otherwise.
                if (place.getPlaceId() != null) {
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
        };
    }

    /**
     * Type 1 comes only from getItemViewType for position items.size(). For example, with 3
     * places, position 3 gets the footer layout.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_maps_search_result_footer, parent, false);
            return new FooterViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_maps_search_result, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Swipe dismissal is ignored here. Rows are removed only through remove mode.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindItemViewHolder(final ItemViewHolder itemHolder, final int position) {
        // The footer must be tested first. FooterViewHolder extends ItemViewHolder, so any test
        // for the parent type would also match it.
        if (itemHolder instanceof FooterViewHolder) {
            ImageView iv = ((FooterViewHolder) itemHolder).poweredByImage;
            if (showPoweredBy) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageDrawable(AppUtils.getDrawableCompat(themeManager.isDarkTheme()
                        ? R.drawable.powered_by_google_on_non_white : R.drawable.powered_by_google_light));
            } else {
                iv.setVisibility(View.GONE);
            }
        } else {
            // The footer branch has already taken position items.size(), so here the position
            // always indexes a real place.
            Place place = items.get(position);
            itemHolder.tvTitle.setText(place.getName());
            // The bound position is also stored on the holder. Click listeners read the adapter
            // position at click time instead.
            itemHolder.position = position;
            // Each optional view is shown or hidden on every bind. A recycled holder would
            // otherwise keep text and visibility left over from the place it showed before.
            if (place.getAddress() != null) {
                itemHolder.tvDescription.setText(place.getAddress());
                itemHolder.tvDescription.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tvDescription.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(place.getPrice())) {
                // The price is bolded and followed by a slash and the regular label. For example,
                // a price of "1.59" becomes "<b>1.59</b>/" plus that label, and the whole string
                // is parsed as HTML.
                String extraValue = "<b>" + place.getPrice() + "</b>/" + AppUtils.getFormattedString(R.string.regular, new String[0]);
                itemHolder.tvExtraData.setText(Html.fromHtml(extraValue));
                itemHolder.tvExtraData.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tvExtraData.setVisibility(View.GONE);
            }

            // A zero in either coordinate is treated as "no location", and the distance view is
            // hidden.
            if (place.getLatitude() != 0 && place.getLongitude() != 0) {
                Location endLocation = new Location("");
                endLocation.setLatitude(place.getLatitude());
                endLocation.setLongitude(place.getLongitude());
                // distanceTo returns metres as a float, and the cast truncates it. For example,
                // 1234.7 m becomes 1234 before it is formatted in metric or imperial units.
                int distance = (int) mapsHost.getLastLocation().distanceTo(endLocation);
                itemHolder.tvDistance.setText(DistanceFormatter.formatDistance(distance, false, MapUtils.usesMetricSpeed()));
                itemHolder.tvDistance.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tvDistance.setVisibility(View.GONE);
            }

            // The icon is chosen in priority order: the close icon in remove mode, then the
            // place's image URL, then its icon resource, then a search icon for a place without an
            // id, and finally the generic place icon.
            if (removeMode) {
                itemHolder.ivIcon.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_close_white_24dp));
                itemHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both conditions are checked at click time. The position is read from
                        // the holder now, since the list may have shrunk or remove mode may have
                        // been turned off after bind.
                        int adapterPosition = itemHolder.getAdapterPosition();
                        if (removeMode && adapterPosition != RecyclerView.NO_POSITION && items.size() > adapterPosition) {
                            items.remove(adapterPosition);
                            notifyItemRemoved(adapterPosition);
                            // The store entry is removed after the adapter row, using the same
                            // index.
                            placeStore.removeAt(1, adapterPosition);
                        }
                    }
                });
            } else if (place.getUrl() != null) {
                AppUtils.loadImage(place.getUrl(), itemHolder.ivIcon, true, false);
            } else if (place.getIconResource() > 0) {
                itemHolder.ivIcon.setImageDrawable(AppUtils.getDrawableCompat(place.getIconResource()));
            } else if (place.getPlaceId() == null) {
                itemHolder.ivIcon.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_search_white_24dp));
            } else {
                itemHolder.ivIcon.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_place_white_24dp));
            }

            // Colours are read from the current theme on every bind. Any rebind, such as after
            // notifyDataSetChanged, therefore picks up a theme change.
            itemHolder.ivIcon.setColorFilter(themeManager.getCurrentTheme().getForegroundSecondary());
            itemHolder.tvDescription.setTextColor(themeManager.getCurrentTheme().getForegroundSecondary());
            itemHolder.tvExtraData.setTextColor(themeManager.getCurrentTheme().getForegroundSecondary());
            itemHolder.tvTitle.setTextColor(themeManager.getCurrentTheme().getForegroundPrimary());

            itemHolder.viewDivider.setBackgroundColor(themeManager.getCurrentTheme().getForegroundSecondary());
            // The divider is hidden on the last place row. For example, with 3 places, rows 0 and
            // 1 show it and row 2 does not, and the footer follows at 3.
            itemHolder.viewDivider.setVisibility(position < items.size() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A non-null list replaces the current one. Because getItemCount includes the footer, the
     * footer is removed and inserted too. For example, going from 2 places to 5 removes 3 rows and
     * inserts 6. A null argument instead empties the current list in place and refreshes every
     * row.
     */
    public void setItems(List<Place> placesList) {
        if (placesList != null) {
            notifyItemRangeRemoved(0, getItemCount());
            items = placesList;
            notifyItemRangeInserted(0, getItemCount());
        } else {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * Returns null for the footer position, for any position beyond it, and when no list is set.
     */
    public Place getItem(int position) {
        if (items == null || items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // With no list there is no footer either, so nothing is shown.
        if (items == null) {
            return 0;
        } else {
            // One extra row for the footer
            return items.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return 1;
        }
        // Any position before the footer gets the default type 0.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only creates ItemViewHolder or its subclass.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.search_result_title)
        TextView tvTitle;
        @Nullable
        @BindView(R.id.search_result_description)
        TextView tvDescription;
        @Nullable
        @BindView(R.id.search_result_distance)
        TextView tvDistance;
        @Nullable
        @BindView(R.id.search_result_extra_data)
        TextView tvExtraData;
        @Nullable
        @BindView(R.id.search_result_icon)
        ImageView ivIcon;
        @Nullable
        @BindView(R.id.search_result_container)
        RelativeLayout rvContainer;
        @Nullable
        @BindView(R.id.search_result_divider)
        View viewDivider;

        public int position;

        public ItemViewHolder(View view) {
            super(view);

            // Binding must come first, because rvContainer is only filled in by this call.
            ButterKnife.bind(this, view);
            // A layout without the container view gets no click or long-click handling.
            if (rvContainer != null) {
                rvContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, so it reflects any rows
                        // removed since the last bind.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick(ItemViewHolder.this, adapterPosition);
                        }
                    }
                });

                if (longPressRemove) {
                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    rvContainer.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (longPressRemove) {
                                removeMode = !removeMode;
                                // Every row is rebound, so each icon switches between the close
                                // icon and the place icon at once.
                                notifyDataSetChanged();
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Extends ItemViewHolder so that the single cast in onBindViewHolder covers footer rows too.
     * The powered-by image is looked up directly with findViewById.
     */
    public class FooterViewHolder extends ItemViewHolder {
        ImageView poweredByImage;

        public FooterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            poweredByImage = (ImageView) v.findViewById(R.id.powered_by_google_image);
        }
    }
}

/*
 * Shows the active route's turn-by-turn steps in a RecyclerView whose rows are read live from the
 * shared static list PlacesListener.directionsSteps, so the adapter holds no copy and only shows
 * changes after a notify call. onCreateView binds the views, installs the adapter and subscribes
 * to three route broadcasts. onBroadcastReceived then redraws the list or writes the trip summary
 * into the first row. Row 0 is drawn as a header, with white text, the maps button background and
 * mute and stop buttons. Every other row takes its colors from the current theme each time it is
 * bound.
 */
package com.allefen.automate.maps.bottomsheet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.R;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.maps.routing.NavigationApp;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.ui.recycler.SafeLinearLayoutManager;
import com.allefen.automate.ui.themes.Theme;

import javax.inject.Inject;

public class MapsDirectionsFragment extends AutoMateFragment {

    /**
     * Created in onCreateView; onResume and onBroadcastReceived call it directly, so they rely on
     * the view having been created first.
     */
    private DirectionsListAdapter adapter;

    /**
     * Injected route controller that owns the mute state and stops navigation.
     */
    @Inject BaseRouteController navigation;

    @BindView(R.id.maps_directions_list) RecyclerView directionsList;
    @BindView(R.id.maps_directions_container) RelativeLayout directionsContainer;

    @Override
    public void onBroadcastReceived(Context context, Intent intent, String action) {
        super.onBroadcastReceived(context, intent, action);

        // Next-step and updated-directions both only redraw, because rows are read straight from
        // the shared list that has already changed.
        if ("com.allefen.automate.ROUTE_NEXT_STEP".equals(action)) {
            adapter.notifyDataSetChanged();

        } else if ("com.allefen.automate.ROUTE_DIRECTIONS_UPDATED".equals(action)) {
            adapter.notifyDataSetChanged();

        } else if ("com.allefen.automate.ROUTE_DISTANCE_UPDATED".equals(action)) {

            // Update navigation trip summary
            SheetItem di = adapter.getItem(0);
            // getItem gives null when the step list is empty, so the summary is dropped then.
            // Otherwise it is written into the shared item itself and stays until that item is
            // replaced.
            if (di != null) {
                di.setSubtitle(intent.getStringExtra("EXTRA_ROUTE_SUMMARY"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter over the shared step list; row 0 is the trip header and every later row is one step.
     */
    protected class DirectionsListAdapter extends RecyclerView.Adapter<DirectionsListAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(DirectionsListAdapter.ViewHolder holder, int position) {
            populateViewHolder(holder, position);
        }

        @Override
        public DirectionsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // The count is read live, so it always matches the shared list at the moment of the
            // call.
            return PlacesListener.directionsSteps.size();
        }

        /**
         * Bounds-checked lookup that returns null outside 0..size-1, for example position 0 on an
         * empty list.
         */
        SheetItem getItem(int position) {
            if (position >= 0 && position < PlacesListener.directionsSteps.size()) {
                return PlacesListener.directionsSteps.get(position);
            }
            return null;
        }

        /**
         * attachToRoot is false because RecyclerView attaches row views itself.
         */
        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_direction_steps, parent, false);

            return new ViewHolder(v);
        }

        public void populateViewHolder(final ViewHolder holder, final int position) {
            // Unchecked get: RecyclerView only binds positions below getItemCount, which reads
            // this same list.
            SheetItem sheetItem = PlacesListener.directionsSteps.get(position);

            // Text is cleared when empty, so a recycled holder never keeps the previous row's
            // text when a title or subtitle is empty.
            if (!TextUtils.isEmpty(sheetItem.getTitle())) {
                holder.navigationPrimaryText.setText(Html.fromHtml(sheetItem.getTitle()));
            } else {
                holder.navigationPrimaryText.setText("");
            }

            if (!TextUtils.isEmpty(sheetItem.getSubtitle())) {
                holder.navigationSecondaryText.setText(Html.fromHtml(sheetItem.getSubtitle()));
            } else {
                holder.navigationSecondaryText.setText("");
            }

            // Fallback maneuver drawable for items that carry no icon of their own.
            Drawable arrow = getResources().getDrawable(R.drawable.maneuver_07);

            // Set main icon
            Drawable icon = arrow;
            if (sheetItem.getIcon() != null) {
                icon = sheetItem.getIcon();
            }
            holder.iconMain.setImageDrawable(icon);
            // Both branches set a color so a recycled holder never keeps the header's dark
            // backdrop on a plain step row.
            holder.iconMain.setBackgroundColor(getResources().getColor(position == 0 ? R.color.ui_black_30_transparent : R.color.ui_transparent));

            // Rebound on every bind so the click uses this row's item rather than one from an
            // earlier use of the holder.
            holder.navigationContainer.setOnClickListener(v -> openExternalRoute(sheetItem, v));

            // Handle positon 0 specific visuals
            if (position == 0) {
                // The mute button is only wired when the selected navigation app is this app
                // itself; for any other app it is hidden.
                if (MapUtils.getNavAppPackage().equals(AutoMateApplication.getAppContext().getPackageName())) {
                    // Set mute icon
                    holder.iconMute.setImageDrawable(getResources().getDrawable(navigation.isMuted() ? R.drawable.ic_volume_off_white_24dp : R.drawable.ic_volume_up_white_24dp));
                    holder.iconMute.setOnClickListener(v -> onMuteClicked(holder, v));
                }else {
                    holder.iconMute.setVisibility(View.GONE);
                }

                holder.iconClose.setOnClickListener(v -> onStopClicked(v));
                // Stop and mute live in this container, which only the header row shows.
                holder.navigationButtonContainer.setVisibility(View.VISIBLE);
            }else {
                holder.navigationButtonContainer.setVisibility(View.GONE);
            }

            if (position == 0) {
                holder.navigationPrimaryText.setTextColor(AppUtils.getColorSafe(R.color.ui_white));
                holder.navigationSecondaryText.setTextColor(AppUtils.getColorSafe(R.color.ui_white));
                holder.navigationContainer.setBackgroundColor(AppUtils.getColorSafe(R.color.maps_button));

                // The header icon is tinted white unless the router type is
                // EXTERNAL_ROUTER_NOT_SUPPORTED, where the tint is cleared so the drawable keeps
                // its own colors.
                if (sheetItem.getRouterType() != SheetItem.RouterType.EXTERNAL_ROUTER_NOT_SUPPORTED) {
                    holder.iconMain.setColorFilter(AppUtils.getColorSafe(R.color.ui_white));
                }else {
                    holder.iconMain.setColorFilter(null);
                }
            }else {
                // Non-header rows read the theme at bind time, so a theme change shows on rows as
                // they are rebound.
                holder.navigationPrimaryText.setTextColor(themeManager.getCurrentTheme().getForegroundPrimary());
                holder.navigationSecondaryText.setTextColor(themeManager.getCurrentTheme().getForegroundSecondary());
                holder.navigationContainer.setBackgroundColor(themeManager.getCurrentTheme().getBackgroundPrimary());
                holder.iconMain.setColorFilter(themeManager.getCurrentTheme().getForegroundPrimary());
            }
        }

        /**
         * Flips mute on the controller, then reads isMuted back, so the toast and icon follow the
         * controller's actual state.
         */
        final void onMuteClicked(ViewHolder holder, View v) {
            // Toggle mute setting
            navigation.setMuted(!navigation.isMuted());

            AppUtils.showToastFromResource(navigation.isMuted() ? R.string.muted : R.string.unmuted);

            // Set mute icon
            holder.iconMute.setImageDrawable(getResources().getDrawable(navigation.isMuted() ? R.drawable.ic_volume_off_white_24dp : R.drawable.ic_volume_up_white_24dp));
        }

        /**
         * Stops the route through the controller; the list itself is not touched here.
         */
        final void onStopClicked(View v) {
            navigation.stop();
        }

        /**
         * Taps on a row open the current navigation app for every router type except
         * INTERNAL_ROUTER; internal-route rows ignore taps.
         */
        static void openExternalRoute(SheetItem sheetItem, View v) {
            if (sheetItem.getRouterType() != SheetItem.RouterType.INTERNAL_ROUTER) {
                AppUtils.launchApp(NavigationApp.getCurrentAppPackage());
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public int position;
            @BindView(R.id.navigation_container) RelativeLayout navigationContainer;
            @BindView(R.id.navigation_primary_text) AppCompatTextView navigationPrimaryText;
            @BindView(R.id.navigation_secondary_text) AppCompatTextView navigationSecondaryText;
            @BindView(R.id.navigation_mute) ImageView iconMute;
            @BindView(R.id.navigation_close) ImageView iconClose;
            @BindView(R.id.navigation_icon) ImageView iconMain;
            @BindView(R.id.navigation_button_container) LinearLayout navigationButtonContainer;

            public ViewHolder(View v) {
                super(v);
                // Fills the @BindView fields through the generated ViewHolder binding.
                ButterKnife.bind(this, v);
            }
        }
    }

    /**
     * directionsList is null before the view is created and after it is unbound, so the scroll is
     * skipped then.
     */
    public void scrollToTop() {
        if (directionsList != null) {
            directionsList.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maps_directions, container, false);
        // Kept in the inherited unbinder field so the bound views can be released later.
        unbinder = ButterKnife.bind(this, v);

        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity());
        directionsList.setLayoutManager(layoutManager);

        adapter = new DirectionsListAdapter();
        directionsList.setAdapter(adapter);
        ((SimpleItemAnimator)directionsList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Register to the actions we care about.
        registerActions(new String[]{ "com.allefen.automate.ROUTE_NEXT_STEP",
                                      "com.allefen.automate.ROUTE_DIRECTIONS_UPDATED",
                                      "com.allefen.automate.ROUTE_DISTANCE_UPDATED" });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the base teardown so the RecyclerView lets go of it and its
        // holders.
        directionsList.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shared step list may have changed while paused, and the broadcasts that would have
        // redrawn it may have been missed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applyTheme(Theme theme) {
        // Only the container is recolored here; rows pick up the new theme the next time they are
        // bound.
        directionsContainer.setBackgroundColor(theme.getBackgroundPrimary());
    }

    /**
     * Active-state changes need no handling in this fragment.
     */
    @Override
    public void onActiveChanged(boolean isActive) {

    }
}

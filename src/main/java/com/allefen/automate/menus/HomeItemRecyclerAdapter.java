/*
 * Binds a list of HomeItem cards into a RecyclerView and backs drag-to-reorder and
 * swipe-to-dismiss through ItemTouchHelperAdapter. onBindViewHolder first resets a recycled card,
 * then styles it by its card type (icon, tint, picture, speed or time readout, theme colors) and
 * attaches click handlers that open fragments, dial numbers, show dialogs or speak messages. Much
 * of what it shows comes from BaseActivity statics and Prefs. The item list is held by reference
 * and changed by onItemMove, removeHomeItem and addHomeItem. Each list change runs on the
 * activity's UI thread and is followed by notify calls so the RecyclerView stays in step with the
 * list.
 */
package com.allefen.automate.menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.lib.autoresizeTextview.AutoResizeTextView;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperAdapter;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperViewHolder;
import com.allefen.automate.maps.GoogleMapUtils;
import com.allefen.automate.maps.MapsSearchFragment;
import com.allefen.automate.notifications.NotificationConstants;
import com.allefen.automate.phone.ContactDetailsDialog;
import com.allefen.automate.phone.ContactPhotoManager;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.settings.Prefs;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HomeItemRecyclerAdapter extends RecyclerView.Adapter<HomeItemRecyclerAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private static final String LOGTAG = "HomeItemAdapter";
    private int lastPosition = -1;
    /**
     * Supplies resources, strings and dialogs, and provides the UI thread that every list change
     * below is posted to.
     */
    private Activity activity;
    /**
     * Held by reference, not copied, so swaps, removals and insertions made here also change the
     * caller's list; each such change is followed by a notify call so the RecyclerView matches it.
     */
    private List<HomeItem> homeItems;
    /**
     * Filled from the home fragment's view inside removeHomeItem when it is null.
     */
    private View parentView;
    /**
     * Built in the constructor, so it posts to the looper of the thread that created the adapter;
     * the MAPS click uses it for a 100 ms delayed fragment load.
     */
    private Handler handler;

    public HomeItemRecyclerAdapter(Activity activity, List<HomeItem> homeItems, View parentView) {
        this.activity = activity;
        this.homeItems = homeItems;
        this.parentView = parentView;
        // Stable ids come from getItemId, which hashes the card texts, so the RecyclerView can
        // keep a card's views tied to the same item across changes and moves.
        setHasStableIds(true);
        handler = new Handler();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View homeItemView = inflater.inflate(R.layout.listitem_home, parent, false);

        // Return a new holder instance
        ItemViewHolder itemViewHolder = new ItemViewHolder(homeItemView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final HomeItem hi = homeItems.get(position);
        final Resources resources = activity.getResources();

        // Null texts are replaced in the item itself, not just for display, so Html.fromHtml
        // always gets a string and later code that concatenates primaryText, such as the message
        // lookup key, sees "" rather than "null".
        hi.primaryText = hi.primaryText == null ? "" : hi.primaryText;
        hi.secondaryText = hi.secondaryText == null ? "" : hi.secondaryText;

        holder.primaryText.setText(Html.fromHtml(hi.primaryText));
        holder.secondaryText.setText(Html.fromHtml(hi.secondaryText));
        // Only the SPEED case writes imageText, so every other card clears whatever a recycled
        // holder still shows there.
        holder.imageText.setText("");

        holder.image.setImageBitmap(hi.background);
        holder.image.setBackgroundColor(resources.getColor(R.color.ui_transparent));
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.type = hi.cardType;

        // With round icons on, a circle mask image is laid over the picture; its tint is set near
        // the end of this method from the current theme.
        if (Prefs.getBoolean("pref_round_notif_icons", true) ) {
            holder.imageMask.setImageDrawable(resources.getDrawable(R.drawable.mask_circle_light));
            holder.imageMask.setVisibility(View.VISIBLE);
        } else {
            holder.imageMask.setVisibility(View.GONE);
        }

        if (hi.secondaryIcon != null) {
            holder.secondaryIcon.setVisibility(View.VISIBLE);
            holder.secondaryIcon.setImageDrawable(hi.secondaryIcon);
        } else {
            holder.secondaryIcon.setVisibility(View.GONE);
        }

        // Clicks on the text area act by card type, using the hi and position captured in this
        // bind; card types not listed here do nothing.
        holder.homeitemTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (hi.cardType) {
                    case MUSIC:
                        BaseActivity.loadFragment(BaseActivity.musicFragment);
                        break;

                    case MAPS:
                        // The maps fragment loads at once, and 100 ms later the static
                        // MapsSearchFragment.bundleInfo flag is set and the search fragment is
                        // loaded with the card's primary text and the auto-search flag.
                        if (hi.primaryText != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MapsSearchFragment.bundleInfo = true;
                                    Bundle searchInfo = new Bundle();
                                    searchInfo.putString(MapsSearchFragment.BUNDLEKEY_SEARCH_DATA, hi.primaryText);
                                    searchInfo.putBoolean(MapsSearchFragment.BUNDLEKEY_SEARCH_AUTO, true);
                                    BaseActivity.loadFragment(BaseActivity.mapsFragment);
                                    BaseActivity.loadFragment(BaseActivity.mapsSearchFragment, searchInfo, true, true);
                                }
                            }, 100);
                            BaseActivity.loadFragment(BaseActivity.mapsFragment);
                        } else {
                            BaseActivity.loadFragment(BaseActivity.mapsFragment);
                        }
                        break;

                    case TRAFFICCAM:
                        BaseActivity.loadFragment(BaseActivity.mapsFragment);
                        break;

                    case TUTORIAL:
                        // The card is removed with an undo snackbar and the tutorial notice is
                        // switched off straight away, before the tutorial is launched.
                        removeHomeItem(position, true);
                        Prefs.putBoolean("SHOW_TUTORIAL_NOTIF", false);

                        AppUtils.launchTutorial(activity);
                        break;

                    case PHONE:
                        // The first call log entry drives this card: its primary number is dialed
                        // if present; with an empty log or no number the phone fragment opens
                        // instead.
                        ContactItem ci = BaseActivity.callLogItems.size() > 0 ? BaseActivity.callLogItems.get(0) : null;
                        if (ci != null && ci.primaryNumber != null) {
                            PhoneUtils.callNumber(ci.primaryNumber, activity);
                        } else {
                            BaseActivity.loadFragment(BaseActivity.phoneFragment);
                        }
                        break;

                    case WEATHER:
                        WeatherUpdater.startUpdate(activity, true);
                        AppUtils.showToast(activity, R.string.refreshing_weather);
                        break;

                    case SMS:
                    case HANGOUTS:
                    case WHATSAPP:
                    case TELEGRAM:
                    case FACEBOOK_MESSENGER:
                    case LINE:
                    case VIBER:
                        // The message is looked up by package name followed by primary text, so
                        // package "p" with text "Ann" gives the key "pAnn"; nothing is spoken if
                        // no entry matches or no speaker exists.
                        BaseActivity.currentMessage = BaseActivity.messageList.get(hi.packageName + hi.primaryText);
                        if (BaseActivity.currentMessage != null && BaseActivity.speaker != null) {
                            BaseActivity.speaker.speakMessageNotif(false, BaseActivity.currentMessage, true);
                        }
                        break;

                    case DIRECTION:
                        AppUtils.launchApp(activity, hi.extraData);
                        break;

                    case SPEED:
                        // Confirming restarts the trip: the start time becomes now and is saved to
                        // prefs, the distance is zeroed and the speed card is refreshed; cancel
                        // just closes the dialog.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder
                                .setTitle(activity.getString(R.string.reset_trip))
                                .setMessage(activity.getString(R.string.reset_trip_summary))
                                .setCancelable(true)
                                .setPositiveButton(activity.getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                BaseActivity.tripStartTime = System.currentTimeMillis();
                                                Prefs.putLong("TRIP_START_TIME", BaseActivity.tripStartTime);
                                                BaseActivity.distanceTravelled = 0.0F;
                                                BaseActivity.homeFragment.updateSpeedHomeItem(activity);
                                                AppUtils.setImmersiveMode(activity);
                                            }
                                        })
                                .setNegativeButton(activity.getString(R.string.cancel), null);
                        AppUtils.showDialogRetainImmersive(alertDialogBuilder.create(), activity);
                        break;

                    case EVENT:
                        // extraData holds fields joined by "<<event>>": field 0 is an action code,
                        // field 1 an intent URI, field 2 a search text or phone number. Code 0
                        // searches the map for field 2, code 1 dials field 2, code 2 starts the
                        // intent parsed from field 1, and any other code does nothing.
                        if (hi.extraData != null) {
                            String[] eventData = hi.extraData.split("<<event>>");
                            Intent eventIntent = null;
                            try {
                                // Field 1 is parsed for every code, so extraData needs at least
                                // two fields even for codes 0 and 1; a URI that fails to parse
                                // leaves eventIntent null.
                                eventIntent = Intent.parseUri(eventData[1], 0);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            switch (Integer.parseInt(eventData[0])) {
                                case 0:
                                    GoogleMapUtils.searchMap(eventData[2]);
                                    break;

                                case 1:
                                    PhoneUtils.callNumber(eventData[2], activity);
                                    break;

                                case 2:
                                    try {
                                        // If no activity handles the intent, the no-calendar toast
                                        // is shown instead.
                                        activity.startActivity(eventIntent);
                                    } catch (ActivityNotFoundException e) {
                                        AppUtils.showToast(activity, R.string.home_item_event_no_calendar);
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
        });

        // Image container
        holder.homeitemImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image area reacts only for PHONE, which shows a contact details dialog for
                // the first call log entry when the log is not empty, and for SPEED, which opens
                // the dashboard.
                switch (hi.cardType) {
                    case PHONE:
                        if (BaseActivity.callLogItems.size() > 0) {
                            ContactItem ci = BaseActivity.callLogItems.get(0);
                            ContactDetailsDialog contactDetailsDialog = new ContactDetailsDialog(activity, ci);
                            AppUtils.showDialogRetainImmersive(contactDetailsDialog.create(), activity, true);
                        }
                        break;

                    case SPEED:
                        BaseActivity.loadFragment(BaseActivity.dashboardFragment);
                        break;
                }
            }
        });


        // Each case picks the type icon and its tint; some cases also change the picture, its
        // scale type or its background.
        switch (hi.cardType) {
            case MUSIC:
                // A MUSIC card without album art gets the default art drawn into a bitmap.
                if (hi.background == null && activity != null)
                    holder.image.setImageBitmap(AppUtils.drawableToBitmap(activity, activity.getResources().getDrawable(R.drawable.default_album_art)));
                setImageResource(holder.icon, R.drawable.ic_headset_white_24dp);
                holder.icon.setColorFilter(resources.getColor(R.color.music_button));
                break;

            case MAPS:
                setImageResource(holder.icon, R.drawable.ic_directions_white_24dp);
                holder.icon.setColorFilter(resources.getColor(R.color.maps_button));
                break;

            case TRAFFICCAM:
                // A missing extraData is stored back as "1"; the value "2" tints the icon with the
                // maps color and any other value with the shortcut color.
                if (hi.extraData == null) {
                    hi.extraData = String.valueOf(1);
                }
                switch (hi.extraData) {
                    case "2":
                        holder.icon.setColorFilter(resources.getColor(R.color.maps_button));
                        break;
                    default:
                        holder.icon.setColorFilter(resources.getColor(R.color.shortcut_button));
                }
                setImageResource(holder.icon, R.drawable.ic_speed_cam_white_24dp);
                break;

            case TUTORIAL:
                setImageResource(holder.icon, R.drawable.ic_keyboard_arrow_right_white_24dp);
                holder.icon.setColorFilter(resources.getColor(R.color.ui_dark_gray));
                break;

            case PHONE:
                setImageResource(holder.icon, R.drawable.ic_local_phone_white_24dp);
                ContactItem ci = null;
                if (BaseActivity.callLogItems.size() > 0) {
                    ci = BaseActivity.callLogItems.get(0);
                }
                if (ci != null) {
                    ContactPhotoManager contactPhotoManager = ContactPhotoManager.getInstance(activity);
                    // The photo of the most recent call log entry is loaded into the card image,
                    // passing the image view's current height and the contact's name.
                    contactPhotoManager.loadPhoto(holder.image, ci.photoURI, holder.image.getHeight(), false, ci.name);
                }
                holder.icon.setColorFilter(resources.getColor(R.color.phone_button));
                break;

            case WEATHER:
                setImageResource(holder.icon, R.drawable.ic_filter_drama_white_24dp);
                holder.icon.setColorFilter(resources.getColor(R.color.weather_button));
                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                break;

            case SMS:
                setImageResource(holder.icon, R.drawable.ic_chat_white_24dp);
                holder.icon.setColorFilter(resources.getColor(R.color.sms_button));
                break;

            case HANGOUTS:
                setImageResource(holder.icon, R.drawable.ic_messenger_hangouts);
                // Each messaging app uses one color string from NotificationConstants for both the
                // icon tint and the picture background, so the picture area is filled with that
                // app's color.
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                break;

            case WHATSAPP:
                setImageResource(holder.icon, R.drawable.ic_messenger_whatsapp);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                break;

            case TELEGRAM:
                setImageResource(holder.icon, R.drawable.ic_messenger_telegram);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                break;

            case FACEBOOK_MESSENGER:
                setImageResource(holder.icon, R.drawable.ic_messenger_facebook);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                break;

            case LINE:
                setImageResource(holder.icon, R.drawable.ic_messenger_line);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                break;

            case VIBER:
                setImageResource(holder.icon, R.drawable.ic_messenger_viber);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
                break;

            case DIRECTION:
                setImageResource(holder.icon, R.drawable.ic_navigation_white_24dp);
                holder.icon.setColorFilter(resources.getColor(R.color.maps_button));
                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                // Only the two map app packages named here get the maps color background; other
                // navigation apps keep the transparent background set earlier.
                if ("com.here.app.maps".equals(hi.extraData)
                        || "com.google.android.apps.maps".equals(hi.extraData)) {
                    holder.image.setBackgroundColor(resources.getColor(R.color.maps_button));
                }
                break;

            case SPEED:
                setImageResource(holder.icon, R.drawable.ic_dashboard_white_24dp);
                // Clearing the mask bitmap keeps the round mask off the speed or time readout,
                // even when round icons are enabled.
                holder.imageMask.setImageBitmap(null);
                holder.icon.setColorFilter(resources.getColor(R.color.home_button));

                // When a battery drawable exists it replaces whatever secondary icon the item set
                // above.
                if (BaseActivity.batteryDrawable != null) {
                    holder.secondaryIcon.setVisibility(View.VISIBLE);
                    holder.secondaryIcon.setImageDrawable(BaseActivity.batteryDrawable);
                }

                String text;
                SpannableString span;
                holder.imageText.setTextColor(resources.getColor(R.color.shortcut_button));

                // Show the speed, or else the time and day of the week
                if (Prefs.getBoolean("pref_show_speed", true)) {
                    // The unit pref only picks the label; BaseActivity.speed is shown as stored.
                    // The direction is appended after a space only when the heading pref is on and
                    // a direction is known.
                    boolean isMetric = Prefs.getBoolean("pref_speed_units", true);
                    String direction = GoogleMapUtils.getDirectionFromLastBearing();
                    boolean showHeading = ((Prefs.getBoolean("pref_show_heading", true) && Prefs.getBoolean("pref_show_speed", true)));
                    if (showHeading && !direction.equals("")) {
                        direction = " " + direction;
                    } else {
                        direction = "";
                    }

                    String speedUnits;
                    if (isMetric) {
                        speedUnits = activity.getString(R.string.kmph);
                    } else {
                        speedUnits = activity.getString(R.string.mph);
                    }

                    // The readout is the speed, a line separator, the unit label and the optional
                    // direction, and everything after the digits is drawn at half size. For speed
                    // 72 the digits take two characters, so the half-size span runs from index 2
                    // to the end and "72" stays full size.
                    text = (BaseActivity.speed + System.getProperty("line.separator") + speedUnits + direction);
                    span = new SpannableString(text);
                    span.setSpan(new RelativeSizeSpan(.5f), Integer.toString(BaseActivity.speed).length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A certain speed limit wins over an uncertain one; with neither above zero
                    // the limit stays 0 and getSpeedColor returns the neutral gray.
                    int speedLimit = 0;
                    if (BaseActivity.speedLimit > 0) { speedLimit = BaseActivity.speedLimit; }
                    else if (BaseActivity.speedLimitUncertain > 0) { speedLimit = BaseActivity.speedLimitUncertain; }

                    holder.imageText.setTextColor(activity.getResources().getColor(getSpeedColor(speedLimit)));
                } else {
                    // The day name comes from the current date. The time comes from extraData,
                    // which is filled from BaseActivity.time only when null and then stays in the
                    // item, so later binds show that stored value.
                    String day = (String) android.text.format.DateFormat.format("EEEE", Calendar.getInstance());
                    if (hi.extraData == null) {
                        hi.extraData = BaseActivity.time;
                    }
                    // The half-size span starts at the end of the time text, so for "10:45" it
                    // covers index 5 onward: the separator and the day name.
                    text = hi.extraData + System.getProperty("line.separator") + day;
                    span = new SpannableString(text);
                    span.setSpan(new RelativeSizeSpan(.5f), hi.extraData.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.imageText.setTextColor(activity.getResources().getColor(R.color.shortcut_button));
                }

                holder.imageText.setText(span);
                // resizeText runs after the new span is set so the auto-resizing view fits the
                // two-line text.
                holder.imageText.resizeText();
                break;

            case EVENT:
                setImageResource(holder.icon, R.drawable.ic_event_white_24dp);
                holder.icon.setColorFilter(resources.getColor(R.color.shortcut_button));
                break;
        }


        // Show the correct theme for this card
        boolean currentTheme = Prefs.getBoolean("pref_theme_dark", false);

        // The dark theme uses light gray text on a darker gray card and the light theme uses dark
        // gray text on white; in both the mask is tinted with the card's own color.
        if (currentTheme) {
            holder.primaryText.setTextColor(resources.getColor(R.color.ui_light_gray));
            holder.imageMask.setColorFilter(resources.getColor(R.color.ui_darker_gray));
            holder.homeitemContainer.setCardBackgroundColor(resources.getColor(R.color.ui_darker_gray));

        } else {
            holder.primaryText.setTextColor(resources.getColor(R.color.ui_dark_gray));
            holder.imageMask.setColorFilter(resources.getColor(R.color.ui_white));
            holder.homeitemContainer.setCardBackgroundColor(resources.getColor(R.color.ui_white));
        }

        // Before Lollipop, set the bottom margin of the card to be negative, equal to the elevation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The card's bottom margin becomes minus card_elevation; from Lollipop on the layout
            // params are left as inflated.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.homeitemContainer.getLayoutParams();
            params.setMargins(0, 0, 0, -(int) resources.getDimension(R.dimen.card_elevation));
            holder.homeitemContainer.setLayoutParams(params);
        }
    }

    /**
     * Caches every view that binding touches, looked up once by id when the holder is made; type
     * records the card type from the last bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView primaryText;
        public final TextView secondaryText;
        public final AutoResizeTextView imageText;
        public final ImageView image;
        public final ImageView imageMask;
        public final ImageView icon;
        public final ImageView secondaryIcon;
        public final CardView homeitemContainer;
        public final RelativeLayout homeitemTextContainer;
        public final RelativeLayout homeitemImageContainer;
        public int position;
        public HomeItem.HomeCardType type;

        public ItemViewHolder(View itemView) {
            super(itemView);

            primaryText = (TextView) itemView.findViewById(R.id.home_primary_text);
            secondaryText = (TextView) itemView.findViewById(R.id.home_secondary_text);
            imageText = (AutoResizeTextView) itemView.findViewById(R.id.home_image_text);
            image = (ImageView) itemView.findViewById(R.id.home_image);
            imageMask = (ImageView) itemView.findViewById(R.id.home_image_mask);
            icon = (ImageView) itemView.findViewById(R.id.home_type_icon);
            secondaryIcon = (ImageView) itemView.findViewById(R.id.home_secondary_icon);
            homeitemContainer = (CardView) itemView.findViewById(R.id.homeitem_container);
            homeitemTextContainer = (RelativeLayout) itemView.findViewById(R.id.home_text_holder);
            homeitemImageContainer = (RelativeLayout) itemView.findViewById(R.id.home_image_holder);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of primaryText followed by secondaryText, so two items with identical
        // texts share an id, and changing either text gives the item a new id.
        HomeItem hi = homeItems.get(position);
        return (hi.primaryText + hi.secondaryText).hashCode();
    }

    @Override
    public int getItemCount() {
        return homeItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only positions from 1 to size-1 take part: the first item can neither be dragged nor
        // receive a dragged item, and false is returned in that case. Otherwise the two items'
        // priorities are adjusted by direction, the entries are swapped in the list and the move
        // is reported.
        boolean moved = false;
        if ( ((fromPosition > 0) && (fromPosition < homeItems.size())) &&
                ((toPosition > 0) && (toPosition < homeItems.size()))) {
            HomeItem temp1 = homeItems.get(fromPosition);
            HomeItem temp2 = homeItems.get(toPosition);
            if (fromPosition > toPosition) {
                temp1.setPriority(temp1.priority + 1);
                temp2.setPriority(temp1.priority - 1);
            } else {
                temp1.setPriority(temp1.priority - 1);
                temp2.setPriority(temp1.priority + 1);
            }
            Collections.swap(homeItems, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            moved = true;
        }
        return moved;
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe goes through removeHomeItem with undo, so its range check and pin check apply
        // here too.
        removeHomeItem(position, true);
    }

    /**
     * Compares the speed with the limit. With a limit of 50, speed 65 (15 over) gives
     * shortcut_button, 55 gives music_button and 50 or less gives maps_button; a limit below 1 or
     * the speed-limit pref off keeps medium gray.
     */
    private int getSpeedColor(int speedLimit) {
        int colorId = R.color.ui_medium_gray;
        if (speedLimit < 1 || !Prefs.getBoolean("pref_speed_limit_enable", false)) {
            // no valid speed limit
        } else if (BaseActivity.speed - speedLimit >= 10 ) {
            colorId = R.color.shortcut_button;
        } else if (BaseActivity.speed - speedLimit > 0) {
            colorId = R.color.music_button;
        } else if (BaseActivity.speed - speedLimit <= 0) {
            colorId = R.color.maps_button;
        }
        return colorId;
    }

    /**
     * Null views are skipped, and an OutOfMemoryError from loading the drawable is logged and not
     * rethrown, so binding carries on.
     */
    private void setImageResource(ImageView v, int imageID) {
        if (v != null) {
            try {
                v.setImageResource(imageID);
            } catch (OutOfMemoryError oom) {
                Log.e(LOGTAG, "Out of memory setting image resource");
                oom.printStackTrace();
            }
        }
    }

    /**
     * Posting through runOnUiThread lets background callers refresh all cards; on the UI thread it
     * runs at once.
     */
    public void updateHomeItems() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyItemRangeChanged(0, getItemCount());
            }
        });
    }

    /**
     * The bounds check runs inside the post, so positions at or beyond the count at that moment
     * are ignored.
     */
    public void updateHomeItemPosition(final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getItemCount() > position)
                    notifyItemChanged(position);
            }
        });
    }

    /**
     * Checks run on the UI thread against the list as it is then; out-of-range and pinned
     * positions leave the list untouched. After a removal the range change rebinds the rows that
     * shifted up, so their click listeners capture their new positions.
     */
    public void removeHomeItem(final int position, final boolean showUndo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (homeItems.size() > position) {

                    final HomeItem hi = homeItems.get(position);

                    if (!isPinned(position)) {
                        homeItems.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, homeItems.size());

                        // The undo snackbar appears only when showUndo is set, the home fragment
                        // is added and AppUtils.getSnackbar returns one.
                        if (BaseActivity.homeFragment.isAdded() && showUndo) {
                            if (parentView == null)
                                parentView = BaseActivity.homeFragment.getView();

                            Snackbar undoSnackBar = AppUtils.getSnackbar(BaseActivity.homeFragment.getView(), activity, R.string.item_removed);
                            if (undoSnackBar != null) {
                                undoSnackBar.setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        // A swipe, a newer snackbar or a timeout leaves the
                                        // removal in place and, for the tutorial card, also turns
                                        // its notice off; pressing undo instead puts the same item
                                        // back at its old index.
                                        switch(event) {
                                            case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                            case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                                if (HomeItem.HomeCardType.TUTORIAL.equals(hi.cardType))
                                                    Prefs.putBoolean("SHOW_TUTORIAL_NOTIF", false);
                                                break;
                                        }
                                    }
                                })
                                .setAction(R.string.undo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addHomeItem(hi, position);
                                    }
                                }).show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * position must lie between 0 and the list size when the post runs, because List.add throws
     * IndexOutOfBoundsException otherwise; the range change rebinds the rows that moved down.
     */
    public void addHomeItem(final HomeItem homeItem, final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeItems.add(position, homeItem);
                notifyItemInserted(position);
                notifyItemRangeChanged(position, homeItems.size());
            }
        });
    }

    /**
     * Position 0 and out-of-range positions always count as not pinned; otherwise a card is pinned
     * when its type name equals pref_pinned_notif, which defaults to "SPEED".
     */
    public boolean isPinned(int position) {
        boolean pinned = false;
        if (position > 0 && position < homeItems.size()) {
            HomeItem hi = homeItems.get(position);
            pinned = (Prefs.getString("pref_pinned_notif", "SPEED").equals(hi.cardType.toString()));
        }
        return pinned;
    }

    /**
     * Applies the same name test to a type alone, so with the default pref only SPEED counts as
     * pinned.
     */
    public boolean isPinned(HomeItem.HomeCardType type) {
        return (Prefs.getString("pref_pinned_notif", "SPEED").equals(type.toString()));
    }

}

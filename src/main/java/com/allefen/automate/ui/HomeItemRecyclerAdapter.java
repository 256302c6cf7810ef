/*
 * Shows the home screen cards from a list of AppCard in a RecyclerView, inflating a grid or list
 * row for each holder and filling it in bindItem by card type. bindItem also attaches two tap
 * handlers to each row, one on the text area and one on the image area, and each captures the card
 * and position of that bind. Swipes are passed to the fragment through onItemDismiss. removeItem
 * drops a card unless its type is pinned and can offer an undo snackbar that hands the card back
 * to the fragment. Drags swap list entries in onItemMove and shift card priorities. The list is
 * shared and changed in place, and the pinned type and the current screen are read from
 * SharedPrefs.
 */
package com.allefen.automate.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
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
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.TutorialActivity;
import com.allefen.automate.home.HomeFragment;
import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchAdapter;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.notifications.NotificationConstants;
import com.allefen.automate.notifications.NotificationUtils;
import com.allefen.automate.phone.ContactDetailsDialog;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.ThemeManager;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;
import com.makeramen.roundedimageview.RoundedImageView;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Adapter for the recyclerview that contains the home items
 */
public class HomeItemRecyclerAdapter extends RecyclerView.Adapter<HomeItemRecyclerAdapter.ItemViewHolder> implements ItemTouchAdapter {

    /**
     * This is the fragment's activity, read once at construction. The tap handlers use it to
     * request permissions, open dialogs and start activities.
     */
    private final Activity activity;
    /**
     * The list is held by reference, not copied. removeItem and onItemMove change it in place, and
     * every position used here indexes into it.
     */
    private final List<AppCard> items;

    private final WeatherUpdater weatherUpdater;
    /**
     * Its first recent call drives both the PHONE card's photo and its taps.
     */
    private final ContactManager callLogManager;
    private final MusicPlayer musicResolver;
    private final AbstractVoiceController voiceHelper;
    private final ThemeManager themeManager;
    private final TtsSpeaker speechController;
    private final HomeFragment fragment;

    /**
     * The activity is fetched from the fragment once here, not on each tap.
     */
    public HomeItemRecyclerAdapter(HomeFragment fragment, List<AppCard> items, WeatherUpdater weatherUpdater,
                            ContactManager callLogManager, TtsSpeaker speechController, AbstractVoiceController voiceHelper,
                            ThemeManager themeManager, MusicPlayer musicResolver) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.items = items;
        this.speechController = speechController;
        this.weatherUpdater = weatherUpdater;
        this.callLogManager = callLogManager;
        this.musicResolver = musicResolver;
        this.voiceHelper = voiceHelper;
        this.themeManager = themeManager;
    }

    /**
     * Sets a drawable resource on an icon and does nothing for a null view. An OutOfMemoryError
     * while decoding is logged and swallowed, so one failed icon does not end the bind.
     */
    private void setImageResourceSafely(ImageView image, int resourceId) {
        if (image == null) return;

        try {
            image.setImageResource(resourceId);
        } catch (OutOfMemoryError e) {

            Timber.e("Out of memory setting image resource");
            e.printStackTrace();
        }
    }

    // Create the view holder instance
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The grid setting is read each time a holder is created, keyed by HomeFragment's
        // canonical name. bindItem reads it again to pick the line limit, so holders made before a
        // change keep the layout they were inflated with.
        if (AppUtils.isGridItemEnabled(HomeFragment.class.getCanonicalName())) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_grid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home, parent, false);
        }

        return new ItemViewHolder(view);
    }

    /**
     * Rebinds every row from the current list, so colors, images and theme are read again. Rows
     * keep their inflated layouts.
     */
    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe always offers undo. It goes through the fragment, which counts the cards shown.
        fragment.removeCard(position, true);
    }

    /**
     * Removes the card at position unless the position is out of range or the card's type is
     * pinned. In both of those cases it returns silently.
     */
    public void removeItem(final int position, boolean allowUndo) {
        if (position >= 0 && items.size() > position) {
            final AppCard card = items.get(position);

            if (!isPinned(position)) {
                items.remove(position);
                notifyItemRemoved(position);
                // The rows after the removed one are rebound so that their tap handlers, which
                // captured a position at bind time, get the shifted index. Without this, a tap
                // could act on or remove the wrong card.
                notifyItemRangeChanged(position, items.size());

                // The card is already gone at this point. Only the undo offer depends on the home
                // screen being the current screen, as stored under CURRENT_FRAGMENT.
                if (TextUtils.equals(SharedPrefs.getString("CURRENT_FRAGMENT", (String) null), HomeFragment.class.getCanonicalName())) {

                    if (allowUndo && fragment.getView() != null) {
                        Snackbar snackbar = Snackbar.make(fragment.getView(), R.string.item_removed, Snackbar.LENGTH_LONG);
                        if (snackbar != null) {
                            snackbar.setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    // An undo tap dismisses with the action event, which is not
                                    // listed here. So only a tutorial card that stays removed
                                    // turns the tutorial notification setting off.
                                    if ((event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_TIMEOUT) ||
                                            event == DISMISS_EVENT_CONSECUTIVE) {
                                        if (AppCard.CardType.TUTORIAL.equals(card.getType()))
                                            SharedPrefs.putBoolean("SHOW_TUTORIAL_NOTIF", false);
                                    }

                                }
                            })
                                    .setAction(R.string.undo, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Hands back the same card object and its old index;
                                            // restoring it is left to the fragment.
                                            fragment.restoreItem(card, position);
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            }
        }
    }

    // Bind data to item views
    public void bindItem(ItemViewHolder itemViewHolder, final int position) {

        // The card is read by position on each bind. The handlers below capture this card and
        // position, so they stay valid only until the list shifts and the row is rebound.
        final AppCard card = items.get(position);
        final ItemViewHolder holder = itemViewHolder;
        holder.image.mutateBackground(true);

        // Strip nulls from string
        String newTitle = (card.getTitle() == null) ? "" : card.getTitle();
        String newSubtitle = (card.getSubtitle() == null) ? "" : card.getSubtitle();

        // Writes the null-free strings back onto the card, so after its first bind the card never
        // holds a null title or subtitle.
        card.setTitle(newTitle);
        card.setSubtitle(newSubtitle);

        // Titles and subtitles are rendered as HTML, so markup such as <b> takes effect and a
        // literal < must be escaped.
        holder.primaryText.setText(Html.fromHtml(card.getTitle()));
        holder.secondaryText.setText(Html.fromHtml(card.getSubtitle()));

        // Set theme colors
        holder.image.setBackgroundColor(themeManager.getCurrentTheme().getBackgroundSecondary());
        // This is reset on every bind because WEATHER and DIRECTION switch this reused view to
        // FIT_CENTER below.
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.type = card.getType();

        boolean imageLoaded = AppUtils.loadCachedImage(card.getImageFileName(), holder.image, false, false);
        // Clears a recycled holder's old picture when no cached image exists. The type switch
        // below may still set one, such as a contact photo.
        if (!imageLoaded) holder.image.setImageBitmap(null);

        // Visibility is set in both branches because a reused holder may still show the previous
        // card's bitmap.
        if (card.getBitmap() != null) {
            holder.secondaryIcon.setVisibility(View.VISIBLE);
            holder.secondaryIcon.setImageBitmap(card.getBitmap());
        } else {
            holder.secondaryIcon.setVisibility(View.GONE);
        }

        holder.homeitemTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This switches on the type constant, while the image area below switches on its
                // ordinal.
                switch (card.getType()) {
                    case MUSIC:
                        BaseActivity.loadScreen(MusicFragment.class.getCanonicalName());
                        break;
                    case MAPS:
                        // A MAPS card with a title searches the map for that title; an empty title
                        // opens the maps screen instead.
                        if (!TextUtils.isEmpty(card.getTitle())) {
                            MapUtils.showSearchMap(card.getTitle());
                        } else {
                            BaseActivity.loadScreen(MapsFragment.class.getCanonicalName());
                        }
                        break;
                    case TRAFFICCAM:
                        BaseActivity.loadScreen(MapsFragment.class.getCanonicalName());
                        break;
                    case TUTORIAL:
                        // The card is dropped with no undo offer, and the tutorial setting is
                        // turned off at once rather than when a snackbar ends.
                        removeItem(position, false);
                        SharedPrefs.putBoolean("SHOW_TUTORIAL_NOTIF", false);
                        AppUtils.launchActivity(TutorialActivity.class);
                        break;
                    case PHONE:
                        // Only the first recent call is used, and with none nothing happens. A
                        // permission placeholder entry asks for call log and contacts access with
                        // request code 12 instead of dialing. A contact with no primary number
                        // opens the phone screen.
                        if (callLogManager.getRecentCalls().size() > 0) {
                            ContactItem contact = callLogManager.getRecentCalls().get(0);
                            if (contact.getCallType() != ContactItem.CALL_TYPE_PERMISSION) {
                                if (contact.getPrimaryNumber() != null) {
                                    PhoneUtils.callNumber(contact.getPrimaryNumber());
                                } else {
                                    BaseActivity.loadScreen(PhoneFragment.class.getCanonicalName());
                                }
                            } else {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{
                                                Manifest.permission.READ_CALL_LOG,
                                                Manifest.permission.READ_CONTACTS
                                        }, 12);
                            }
                        }
                        break;
                    case WEATHER:
                        // The false argument is passed straight to the updater, and the toast
                        // shows at once, before any result.
                        weatherUpdater.update(false);
                        AppUtils.showToastFromResource(R.string.refreshing_weather);
                        break;
                    case UPDATE:
                        // The update card is removed without undo before the update page is opened
                        // with this activity.
                        removeItem(position, false);
                        AppUtils.openUrl("https://updates.example/app/updates.html", activity);
                        break;
                    case SMS:
                    case HANGOUTS:
                    case WHATSAPP:
                    case TELEGRAM:
                    case FACEBOOK_MESSENGER:
                    case LINE:
                    case THREEMA:
                    case SKYPE:
                    case ALLO:
                    case SLACK:
                    case VIBER:
                    case KAKAO:
                    case BBM:
                    case JOIN:
                        // Messages are looked up by the package name followed directly by the
                        // title; for example, package "p" and title "Ann" give the key "pAnn".
                        // With no entry, nothing is read aloud.
                        BaseActivity.lastMessage = BaseActivity.messageDetailsMap.get(card.getPackageName() + card.getTitle());
                        if (BaseActivity.lastMessage != null) {
                            NotificationUtils.speakMessageNotification(false, true, speechController, voiceHelper);
                        }
                        break;
                    case DIRECTION:
                        BaseActivity.loadScreen(MapsFragment.class.getCanonicalName());
                        break;
                    case EVENT:
                        // Without calendar access, the tap only asks for it with request code 10
                        // and returns. The user must tap again after granting it.
                        if (!AppUtils.hasPermission(Manifest.permission.READ_CALENDAR)) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.READ_CALENDAR}, 10);
                            return;
                        }

                        if (card.getClassName() != null) {
                            // The class name field carries three parts joined by <<event>>: a kind
                            // number, an intent URI and an argument. For
                            // "1<<event>>U<<event>>12345" the kind is 1 and 12345 is dialed. Kind
                            // 0 searches the map for the third part, kind 2 starts the parsed
                            // intent, and other kinds are ignored.
                            String[] eventArgs = card.getClassName().split("<<event>>");

                            Intent intent = null;
                            try {
                                // The intent URI is parsed for every kind, though only kind 2 uses
                                // it, and a syntax error is only printed.
                                intent = Intent.parseUri(eventArgs[1], 0);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }

                            switch (Integer.parseInt(eventArgs[0])) {
                                case 0:
                                    MapUtils.showSearchMap(eventArgs[2]);
                                    break;
                                case 1:
                                    PhoneUtils.callNumber(eventArgs[2]);
                                    break;
                                case 2:
                                    try {
                                        activity.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        AppUtils.showToastFromResource(R.string.home_item_event_no_calendar);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        holder.homeitemImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cases are ordinals of the card type
                int typeOrdinal = card.getType().ordinal();
                // The numbers match positions in AppCard.CardType's declaration, so adding or
                // reordering constants there changes which cards these cases catch.
                switch (typeOrdinal) {
                    case 3:
                        // Opens the app reported by musicResolver by its package name, only when
                        // app info is present.
                        if (musicResolver.getAppInfo() != null) {
                            AppUtils.launchApp(musicResolver.getAppInfo().packageName);
                        }
                        break;
                    case 5:
                        // Opens a details dialog for the first recent call. This is skipped for
                        // the permission placeholder or an empty call list.
                        if (callLogManager.getRecentCalls().size() > 0) {
                            ContactItem contact = callLogManager.getRecentCalls().get(0);

                            if (contact.getCallType() != ContactItem.CALL_TYPE_PERMISSION) {
                                new ContactDetailsDialog(activity, contact, themeManager.getCurrentTheme()).show();
                            }
                        }
                        break;
                    case 7:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 17:
                    case 18:
                    case 20:
                    case 19:
                    case 16:
                    case 21:
                    case 22:
                        // These types launch the app named by the card's package name; ordinal 8
                        // below passes the class name field instead.
                        AppUtils.launchApp(card.getPackageName());
                        break;
                    case 8:
                        AppUtils.launchApp(card.getClassName());
                        break;
                    case 2:
                        Intent calIntent = new Intent(Intent.ACTION_VIEW);
                        // The calendar content URI with the current time in milliseconds opens a
                        // calendar view at the present moment. If no app handles it, the failure
                        // is only logged.
                        calIntent.setData(Uri.parse("content://com.android.calendar/time/" + System.currentTimeMillis()));
                        try {
                            activity.startActivity(calIntent);
                        } catch (ActivityNotFoundException ex) {
                            Timber.e("Can't launch calendar");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Set icon and colors based on type
        switch (card.getType()) {
            // Each type sets its own icon and tint here. Types that change the scale type or the
            // image background rely on the resets above, since holders are reused across types.
            case MUSIC:
                setImageResourceSafely(holder.icon, R.drawable.ic_headset_white_24dp);
                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.music_button));
                break;
            case MAPS:
                setImageResourceSafely(holder.icon, R.drawable.ic_directions_white_24dp);
                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.maps_button));
                break;
            case TRAFFICCAM:
                // A missing class name defaults to the red light camera value, which is stored on
                // the card. Only the speed camera value gets the maps color; every other value
                // gets the shortcut color.
                if (card.getClassName() == null) {
                    card.setClassName(String.valueOf("GEOFENCE_TYPE_REDLIGHT_CAMERA"));
                }

                switch (card.getClassName()) {
                    case "GEOFENCE_TYPE_SPEED_CAMERA":
                        holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.maps_button));
                        break;
                    default:
                        holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.shortcut_button));
                        break;
                }

                setImageResourceSafely(holder.icon, R.drawable.ic_speed_cam_white_24dp);
                break;
            case TUTORIAL:
                setImageResourceSafely(holder.icon, R.drawable.ic_keyboard_arrow_right_white_24dp);
                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.ui_dark_gray));
                break;
            case PHONE:
                setImageResourceSafely(holder.icon, R.drawable.ic_local_phone_white_24dp);

                // Set background photo
                ContactItem recentCall = null;
                // With no recent calls, the image keeps what the cached-image step left. A
                // permission placeholder shows the permission drawable instead of a photo.
                if (callLogManager.getRecentCalls().size() > 0) recentCall = callLogManager.getRecentCalls().get(0);

                if (recentCall != null) {
                    if (recentCall.getCallType() != ContactItem.CALL_TYPE_PERMISSION) {
                        PhoneUtils.loadContactPhoto(recentCall, holder.image, true);
                    } else {
                        holder.image.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.default_permission));
                    }
                }

                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.phone_button));
                break;
            case WEATHER:
                setImageResourceSafely(holder.icon, R.drawable.ic_filter_drama_white_24dp);
                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.weather_button));
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Set image background based on theme
                if (themeManager.isDarkTheme()) {
                    holder.image.setBackgroundColor(AppUtils.getColorSafe(R.color.weather_background_night));
                } else {
                    holder.image.setBackgroundColor(AppUtils.getColorSafe(R.color.weather_background_day));
                }
                break;
            case UPDATE:
                setImageResourceSafely(holder.icon, R.drawable.ic_update_white_24dp);
                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.ui_dark_gray));
                break;
            case SMS:
                setImageResourceSafely(holder.icon, R.drawable.ic_chat_white_24dp);
                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.sms_button));

                // The class name is used as the sender's number to find a contact whose photo
                // fills the image. Without a match, the default contact drawable is shown.
                ContactItem smsContact = PhoneUtils.findContactByNumber(callLogManager, card.getClassName());
                if (smsContact != null) {
                    PhoneUtils.loadContactPhoto(smsContact, holder.image, true);
                } else {
                    holder.image.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.default_contact));
                }
                break;
            case HANGOUTS:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_hangouts);
                // The messaging app color string is parsed with Color.parseColor, so it must be in
                // a form that method accepts, such as #RRGGBB. The same color tints the icon and
                // fills the image background.
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case WHATSAPP:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_whatsapp);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case TELEGRAM:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_telegram);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case FACEBOOK_MESSENGER:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_facebook);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case LINE:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_line);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case THREEMA:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_threema);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case SKYPE:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_skype);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case ALLO:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_allo);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case SLACK:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_slack);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case VIBER:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_viber);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case KAKAO:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_kakao);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case BBM:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_bbm);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case JOIN:
                setImageResourceSafely(holder.icon, R.drawable.ic_messenger_join);
                holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(card.getType())));
                break;
            case DIRECTION:
                setImageResourceSafely(holder.icon, R.drawable.ic_navigation_white_24dp);
                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.maps_button));
                // Like weather cards, directions fit the whole image inside the view on a solid
                // maps-colored background.
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.image.setBackgroundColor(AppUtils.getColorSafe(R.color.maps_button));
                break;
            case EVENT:
                setImageResourceSafely(holder.icon, R.drawable.ic_event_white_24dp);
                holder.icon.setColorFilter(AppUtils.getColorSafe(R.color.shortcut_button));
                break;
            default:
                break;
        }

        // Set theme colors
        holder.primaryText.setTextColor(themeManager.getCurrentTheme().getForegroundPrimary());
        // Text colors and the card background come from the current theme on every bind, so
        // refreshAll is enough to apply a new theme.
        holder.secondaryText.setTextColor(themeManager.getCurrentTheme().getForegroundSecondary());
        holder.homeitemContainer.setCardBackgroundColor(themeManager.getCurrentTheme().getBackgroundPrimary());

        // Pre-Lollipop: pull the bottom margin in by the card elevation
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) holder.homeitemContainer.getLayoutParams();
            // Only the bottom margin is set, to minus the card elevation in pixels. With an 8 px
            // elevation the margins become 0, 0, 0, -8, and any left, top or right margin from the
            // layout is cleared.
            layout.setMargins(0, 0, 0, -AppUtils.getDimensionPixels(R.dimen.card_elevation));
            holder.homeitemContainer.setLayoutParams(layout);
        }

        // This matches the card background, so the small icon's background blends with the card.
        holder.secondaryIcon.setBackgroundColor(themeManager.getCurrentTheme().getBackgroundPrimary());

        // Grid items allow 3 lines of text, list items 2
        if (AppUtils.isGridItemEnabled(HomeFragment.class.getCanonicalName())) {
            // Read on each bind, like the layout choice in createItemViewHolder.
            holder.primaryText.setMaxLines(3);
            holder.secondaryText.setMaxLines(3);
        } else {
            holder.primaryText.setMaxLines(2);
            holder.secondaryText.setMaxLines(2);
        }
    }

    // Update specific item
    public void refreshType(AppCard.CardType type) {
        // Only the first card of the type is rebound. When indexOfType returns -1 there is no such
        // card, and nothing is notified.
        int index = indexOfType(type);
        if (index >= 0 && getItemCount() > index) notifyItemChanged(index);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both positions must be between 1 and size - 1, so the card at position 0 can neither be
        // dragged nor displaced. A false result leaves the list unchanged.
        if (fromPosition > 0 && fromPosition < items.size() && (toPosition > 0 && toPosition < items.size())) {
            AppCard fromCard = items.get(fromPosition);
            AppCard toCard = items.get(toPosition);

            if (fromPosition > toPosition) {
                // Moving up from priority 5 sets the dragged card to 6 and the other card to 5.
                // Moving down sets the dragged card to 4 and the other card to 5. The other card's
                // value is taken from the dragged card's new priority, not its own.
                fromCard.setPriority(fromCard.getPriority() + 1);
                toCard.setPriority(fromCard.getPriority() - 1);
            } else {
                fromCard.setPriority(fromCard.getPriority() - 1);
                toCard.setPriority(fromCard.getPriority() + 1);
            }

            // The entries swap in place to match the moved row.
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    /**
     * A linear scan that returns the index of the first card of the type, or -1 when none is
     * present.
     */
    public int indexOfType(AppCard.CardType cardType) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getType().equals(cardType)) return i;
        }
        return -1;
    }

    public boolean isPinned(int position) {
        // Position 0 and out-of-range positions are never pinned. The stored preference holds a
        // type's name; for example, "WEATHER" pins cards whose type prints as WEATHER. "NONE" is
        // the value read when nothing is stored.
        if (position > 0 && position < items.size()) {
            AppCard card = items.get(position);
            String pinnedType = SharedPrefs.getString("pref_pinned_notification", "NONE");

            return pinnedType.equals(card.getType().toString());
        }

        return false;
    }

    /**
     * The same preference check as isPinned, by type alone and without a position.
     */
    public boolean isPinnedType(AppCard.CardType cardType) {
        String pinnedType = SharedPrefs.getString("pref_pinned_notification", "NONE");

        return pinnedType.equals(cardType.toString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one row's views, found by the ButterKnife binding when the holder is constructed, plus
     * the card type it last showed.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_primary_text) TextView primaryText;
        @BindView(R.id.home_secondary_text) TextView secondaryText;
        @BindView(R.id.home_image) RoundedImageView image;
        @BindView(R.id.home_type_icon) ImageView icon;
        @BindView(R.id.home_secondary_icon) RoundedImageView secondaryIcon;
        @BindView(R.id.homeitem_container) CardView homeitemContainer;
        @BindView(R.id.home_text_holder) RelativeLayout homeitemTextContainer;
        @BindView(R.id.home_image_holder) RelativeLayout homeitemImageContainer;

        /**
         * Written by bindItem on each bind; nothing in this class reads it.
         */
        public AppCard.CardType type;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        bindItem(itemViewHolder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}

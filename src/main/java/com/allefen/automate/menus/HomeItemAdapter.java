/*
 * Binds home-screen cards from the shared static BaseActivity.homeItems list into list rows, and
 * supports drag-to-reorder and swipe-to-dismiss with undo through the listviewanimations
 * interfaces. getCount, getItem, getItemId and swapItems read the static list directly, so every
 * adapter sees the same data and order. swapItems reorders that list under a lock and calls
 * notifyDataSetChanged, which makes the list rebuild its rows through getView. getView reuses row
 * views through ViewHolder, resets shared defaults, then lets a switch on the card type override
 * the icon, tints, image scaling and the speed or time text, using getSpeedColor and
 * setImageResource as helpers.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.autoresizeTextview.AutoResizeTextView;
import com.allefen.automate.maps.GoogleMapUtils;
import com.allefen.automate.notifications.NotificationConstants;
import com.allefen.automate.settings.Prefs;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.Calendar;
import java.util.List;

public class HomeItemAdapter extends ArrayAdapter<HomeItem> implements
		Swappable, OnItemMovedListener, UndoAdapter {
	
	private final static String LOGTAG = "HomeItemAdapter";
	
	/**
	 * Each adapter keeps its own context.
	 * getView and getUndoView read it from here.
	 */
	private Context context;

	
	public HomeItemAdapter(Context _context, List<HomeItem> items) {
	    super(_context, 0, items);
	    context = _context;
	}
	
	@Override
	public int getCount() {		
		// A null static list is treated as empty, so the list shows no rows instead of failing.
		if (BaseActivity.homeItems != null) {
			return BaseActivity.homeItems.size();
		} else {
			return 0;
		}
	}

	@Override
	public HomeItem getItem(int position) {		
		// Returns null when the static list is null; an out-of-range position still throws from
		// List.get.
		if (BaseActivity.homeItems != null) {
			return BaseActivity.homeItems.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * Left empty because the reordering is already done step by step in swapItems while the row is
	 * dragged.
	 */
	@Override
	public void onItemMoved(int positionOne, int positionTwo) {
		// Do nothing.
	}
	
	@NonNull
	@Override
	public View getUndoView(int position, View convertView, ViewGroup parent) {
	    // A new undo row is inflated on every call and convertView is ignored, so recycled undo
	    // rows are never reused.
	    View view = LayoutInflater.from(context)
	    		.inflate(R.layout.undo_row_homeitem, parent, false);
	    
	    boolean dark = Prefs.getBoolean("pref_theme_dark", false);
	    Resources r = context.getResources();
	    
	    final RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.undo_row_layout);
	    final TextView undoPrimaryText = (TextView) view.findViewById(R.id.undo_primary_text);	    
	    final ImageView undoIcon = (ImageView) view.findViewById(R.id.undo_icon);
	    
	    // The dark theme gets the dark rounded background with light gray text and icon, the light
	    // theme the reverse, matching the colours getView picks for normal rows.
	    if(dark) {
	    	AppUtils.setViewBackground(rl,
				R.drawable.rounded_bg_dark, context);
	    	undoPrimaryText.setTextColor(r.getColor(R.color.ui_light_gray));
	    	undoIcon.setColorFilter(r.getColor(R.color.ui_light_gray));
	    } else {
	    	AppUtils.setViewBackground(rl,
				R.drawable.rounded_bg, context);
	    	undoPrimaryText.setTextColor(r.getColor(R.color.ui_dark_gray));
	    	undoIcon.setColorFilter(r.getColor(R.color.ui_dark_gray));
	    }
	    
	    return view;
	}

	@NonNull
	@Override
	public View getUndoClickView(@NonNull View view) {
	    // The whole undo row layout is the click target that restores a dismissed card.
	    return view.findViewById(R.id.undo_row_layout);
	}
	
	@Override
	public void swapItems(int positionOne, int positionTwo) {
		// Checked before synchronizing because synchronized on a null reference would throw
		// NullPointerException.
		if (BaseActivity.homeItems == null) {
			return;
		}
		
	    synchronized (BaseActivity.homeItems) {
	    	if (BaseActivity.homeItems != null) {
		        HomeItem itemOne = BaseActivity.homeItems.get(positionOne);
		        HomeItem itemTwo = BaseActivity.homeItems.get(positionTwo);
		        
		        // Both priorities are derived from itemOne's updated value. For example, with
		        // itemOne at priority 5 and positionOne > positionTwo, itemOne becomes 6 and
		        // itemTwo becomes 5; otherwise itemOne becomes 4 and itemTwo becomes 5.
		        if(positionOne > positionTwo) {
		        	itemOne.setPriority(itemOne.priority + 1);
		        	 itemTwo.setPriority(itemOne.priority - 1);
		        } else {
		        	itemOne.setPriority(itemOne.priority - 1);
		        	itemTwo.setPriority(itemOne.priority + 1);
		        }
		        		
		        Log.i(LOGTAG, "Swapped: " + itemOne.cardType + ":" + itemOne.priority + "  "
		        				+ itemTwo.cardType + ":" + itemTwo.priority);
		        
		        // The two set calls exchange the objects in place, so the list size stays the same
		        // and no other entries shift.
		        BaseActivity.homeItems.set(positionOne, itemTwo);
		        BaseActivity.homeItems.set(positionTwo, itemOne);
		        
		        notifyDataSetChanged();
	    	}
	    }
	}

	@Override
	public boolean hasStableIds() {
	    // Stable ids let the drag-and-drop code follow a row across swaps; getItemId supplies them
	    // from each item's hashCode.
	    return true;
	}

	@Override
	public long getItemId(int position) {
	    // Positions outside 0 to size minus 1, or a null list, return -1 instead of throwing.
	    return BaseActivity.homeItems != null
				&& position >= 0
				&& position < BaseActivity.homeItems.size()
				? getItem(position).hashCode()
				: -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeItem hi = getItem(position);

		final ViewHolder holder;
		// A new row is inflated and its child views looked up only once; recycled rows get their
		// cached views back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_home, parent, false);
			holder = new ViewHolder();
			holder.primaryText = (TextView) convertView.findViewById(R.id.home_primary_text);
			holder.secondaryText = (TextView) convertView.findViewById(R.id.home_secondary_text);
			holder.imageText = (AutoResizeTextView) convertView.findViewById(R.id.home_image_text);
			holder.image = (ImageView) convertView.findViewById(R.id.home_image);
			holder.imageMask = (ImageView) convertView.findViewById(R.id.home_image_mask);
			holder.icon = (ImageView) convertView.findViewById(R.id.home_type_icon);
			holder.secondaryIcon = (ImageView) convertView.findViewById(R.id.home_secondary_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The theme is read again on every bind, so a changed preference shows on the next redraw
		// without recreating the adapter.
		boolean theme = Prefs.getBoolean("pref_theme_dark", false);
	    
	    Resources r = context.getResources();
	    
	    if (theme) {
			holder.primaryText.setTextColor(r.getColor(R.color.ui_light_gray));
			holder.imageMask.setColorFilter(r.getColor(R.color.ui_darker_gray));
			AppUtils.setViewBackground(convertView, R.drawable.rounded_bg_dark, context);
		} else {
			holder.primaryText.setTextColor(r.getColor(R.color.ui_dark_gray));
			holder.imageMask.setColorFilter(r.getColor(R.color.ui_pure_white));
			AppUtils.setViewBackground(convertView, R.drawable.rounded_bg, context);
	    }
		
		// sometimes text is null
		hi.primaryText = hi.primaryText == null ? "" : hi.primaryText;
		// The null texts are replaced on the item itself, so later reads of hi.primaryText and
		// hi.secondaryText also get an empty string.
		hi.secondaryText = hi.secondaryText == null ? "" : hi.secondaryText;
		
		// render HTML markup such as bold text
		holder.primaryText.setText(Html.fromHtml(hi.primaryText));		
		holder.secondaryText.setText(Html.fromHtml(hi.secondaryText));
		
		// These defaults are set before the switch because rows are recycled: without them a row
		// could keep the scale type, background colour or image text of a card of another type
		// that used the view before.
		holder.image.setImageBitmap(hi.background);
		holder.image.setBackgroundColor(r.getColor(R.color.ui_transparent));
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.imageText.setText("");
		
		// circle mask when round icons are enabled
		if (Prefs.getBoolean("pref_round_notif_icons", false)) {
			holder.imageMask.setImageDrawable(r.getDrawable(R.drawable.mask_circle_light));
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
		
		// Card types the switch does not list keep the defaults above and whatever icon the
		// recycled view last showed.
		switch(hi.cardType) {
		case PHONE:
			setImageResource(holder.icon, R.drawable.ic_local_phone_white_24dp);
			holder.icon.setColorFilter(r.getColor(R.color.phone_button));
			break;
		case SMS:
			setImageResource(holder.icon, R.drawable.ic_chat_white_24dp);
			holder.icon.setColorFilter(r.getColor(R.color.sms_button));
			break;
		case DIRECTION:
			setImageResource(holder.icon, R.drawable.ic_navigation_white_24dp);
			holder.icon.setColorFilter(r.getColor(R.color.maps_button));
			holder.image.setScaleType(ImageView.ScaleType.CENTER);
			// Only these two package names in extraData get the maps-coloured image background;
			// other values keep the transparent default.
			if("com.here.app.maps".equals(hi.extraData) 
					|| "com.google.android.apps.maps".equals(hi.extraData)) {
				holder.image.setBackgroundColor(r.getColor(R.color.maps_button));				
			}
			break;
		case WEATHER:
			setImageResource(holder.icon, R.drawable.ic_filter_drama_white_24dp);
			holder.icon.setColorFilter(r.getColor(R.color.weather_button));
			holder.image.setScaleType(ImageView.ScaleType.CENTER);
			break;
		case SPEED:
			setImageResource(holder.icon, R.drawable.ic_dashboard_white_24dp);
			
			holder.imageMask.setImageBitmap(null);
			holder.icon.setColorFilter(r.getColor(R.color.home_button));
			// The battery drawable overrides the item's own secondary icon for the speed card when
			// one is available.
			if(BaseActivity.batteryDrawable != null) {
				holder.secondaryIcon.setVisibility(View.VISIBLE);			
				holder.secondaryIcon.setImageDrawable(BaseActivity.batteryDrawable);		
			}
			
			Spannable spannable;
			holder.imageText.setTextColor(r.getColor(R.color.shortcut_button));
			
			// set speedo or time depending on setting
			if (Prefs.getBoolean("pref_show_speed", true)) {	
				boolean km = Prefs.getBoolean("pref_speed_units", true);
				String direction = GoogleMapUtils.getDirectionFromLastBearing();
				boolean showHeading = Prefs.getBoolean("pref_show_heading", true)
						&& Prefs.getBoolean("pref_show_speed", true);
				// The heading is appended after a space only when enabled and non-empty, so an
				// empty bearing adds nothing.
				direction = (showHeading && !(direction.equals(""))
						? (" " + direction)
						: "");
				String append = km
						? context.getString(R.string.kmph)
						: context.getString(R.string.mph);
				// The speed is on the first line and the unit plus heading on the second, using
				// the system line separator.
				String speedText = BaseActivity.speed + System.getProperty("line.separator")
				+ append + direction; 
				
				spannable = new SpannableString(speedText);
				// The half-size span starts right after the speed digits. For "42" followed by a
				// line break and the unit, it runs from index 2 to the end, shrinking the unit and
				// heading.
				spannable.setSpan(new RelativeSizeSpan(0.5f), Integer.toString(BaseActivity.speed).length(),
						speedText.length(),	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				holder.imageText.setTextColor(context.getResources().getColor(getSpeedColor()));
			} else {
				String dayOfWeek = (String) DateFormat.format("EEEE", Calendar.getInstance());
				
				// extraData holds the time; fall back to the current time if missing
				hi.extraData = hi.extraData == null ? BaseActivity.time : hi.extraData;
				String timeText = hi.extraData + System.getProperty("line.separator") + dayOfWeek; 
				spannable = new SpannableString(timeText);
				// The span starts at the end of the time text, so only the line break and weekday
				// are half size, e.g. from index 5 for "12:30".
				spannable.setSpan(new RelativeSizeSpan(0.5f), hi.extraData.length(),
						timeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				holder.imageText.setTextColor(context.getResources().getColor(R.color.shortcut_button));
			}
			
			holder.imageText.setText(spannable);
			break;
		case MUSIC:
			// Without a background bitmap the default album art is drawn instead, replacing the
			// null image set above.
			if(hi.background == null && context != null) {
				holder.image.setImageBitmap(
					AppUtils.drawableToBitmap(context,
				    	context.getResources().getDrawable(R.drawable.default_album_art))
				);
			}
			setImageResource(holder.icon, R.drawable.ic_headset_white_24dp);
			holder.icon.setColorFilter(r.getColor(R.color.music_button));
			break;
		case HANGOUTS:
			setImageResource(holder.icon, R.drawable.ic_messenger_hangouts);
			// The colour comes as a string from NotificationConstants and is parsed for both the
			// icon tint and the image background; parseColor throws on a string it cannot read.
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
		case FACEBOOK_MESSENGER:
			setImageResource(holder.icon, R.drawable.ic_messenger_facebook);
			holder.icon.setColorFilter(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
			holder.image.setBackgroundColor(Color.parseColor(NotificationConstants.getMessagingAppColor(hi.cardType)));
			break;
		case EVENT:
			setImageResource(holder.icon, R.drawable.ic_event_white_24dp);
			holder.icon.setColorFilter(r.getColor(R.color.shortcut_button));
			break;
		case MAPS:
			setImageResource(holder.icon, R.drawable.ic_directions_white_24dp);
			holder.icon.setColorFilter(r.getColor(R.color.maps_button));
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Returns a colour resource id, not a colour, and getView resolves it. It falls back to medium
	 * gray when no limit is set (below 1) or the limit feature is off.
	 */
	private int getSpeedColor() {
		int color = R.color.ui_medium_gray;

		if (BaseActivity.speedLimit < 1 || !Prefs.getBoolean("pref_speed_limit_enable", false)) {
			return color;
		}
		
		// With a limit of 50: speed 63 (13 over) gives shortcut_button, 55 gives music_button, and
		// 50 or less gives maps_button.
		if (BaseActivity.speed - BaseActivity.speedLimit >= 10) {
			color = R.color.shortcut_button;
		} else if (BaseActivity.speed - BaseActivity.speedLimit > 0) {
			color = R.color.music_button;
		} else if (BaseActivity.speed - BaseActivity.speedLimit <= 0) {
			color = R.color.maps_button;
		}
		
		return color;
	}
	
	/*
	 * Setting images can run out of memory
	 */
	private void setImageResource(ImageView view, int imageID) {
		// A null view is skipped, and on OutOfMemoryError the error is logged and the view keeps
		// its previous image instead of the error reaching getView.
		if (view != null) {
			try {
				view.setImageResource(imageID);
			} catch (OutOfMemoryError e) {
				Log.e(LOGTAG, "Out of memory setting image resource");
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Holds the row's child views so getView finds them once per inflated row and reads them from
	 * the view tag afterwards.
	 */
	static class ViewHolder {
		ImageView icon;
		HomeItem.HomeCardType type;
		TextView primaryText;
	    TextView secondaryText;
		AutoResizeTextView imageText;
		ImageView image;
		ImageView imageMask;
		ImageView secondaryIcon;
	}

}

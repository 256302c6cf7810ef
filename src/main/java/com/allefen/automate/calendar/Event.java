/*
 * Holds one calendar event and turns an event into the home screen's event card. The constructor
 * trims the title and then classifies the event. A non-empty location wins; next comes the first
 * entry in BaseActivity.contactItems whose name appears in the title; otherwise it is a plain
 * event. getEventHomeItem fills the card's texts and packs the type, a calendar view intent URI
 * and a type-specific value into extraData, separated by EVENT_SEPARATOR. It also draws today's
 * day of month onto the card's background image.
 */
package com.allefen.automate.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeUtils;
import com.allefen.automate.menus.ContactItem;
import com.allefen.automate.menus.HomeItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Event
 * A calendar event, which also fills the home card for events.
 */
public class Event
{
	private static final String LOGTAG = "Event";
	/**
	 * Splits the fields of HomeItem.extraData; for example, a location event gives
	 * "0<<event>>intent-uri<<event>>Room 4".
	 */
	public static final String EVENT_SEPARATOR = "<<event>>";
	public static final int EVENT_TYPE_LOCATION = 0;
	public static final int EVENT_TYPE_CONTACT = 1;
	public static final int EVENT_TYPE_OTHER = 2;

	private String title;
	private GregorianCalendar start;
	private GregorianCalendar end;
	private boolean allDay;
	private String location;
	private int eventType;
	private ContactItem contact;
	/**
	 * Row id of the event in the calendar provider, appended to the Events content URI to open the
	 * event.
	 */
	private final int id;
	private Context context;

	public Event(Context context, String title, GregorianCalendar start, GregorianCalendar end, boolean allDay, String location, int id)
	{
		// Trims the parameter before it is stored; a null title stays null.
		title = (title != null) ? title.trim() : title;
		this.context = context;
		this.title = title;
		this.start = start;
		this.end = end;
		this.allDay = allDay;
		this.location = location;
		this.id = id;
		// Must run after location and title are assigned, since the classification reads both and
		// may set contact.
		this.eventType = getEventType();
	}

	/**
	 * Checks to see if we have the location, contact name, or another event
	 */
	private int getEventType()
	{
		if(location != null && location.length() > 0)
			return EVENT_TYPE_LOCATION;

		// Only the first matching contact is kept. The match is a case-sensitive substring test,
		// so "Lunch with Ann" matches a contact named "Ann".
		if(BaseActivity.contactItems != null && BaseActivity.contactItems.size() > 0)
			for (ContactItem c : BaseActivity.contactItems)
			{
				if(title != null && c.name != null && title.contains(c.name))
				{
					this.contact = c;
					return EVENT_TYPE_CONTACT;
				}
			}

		return EVENT_TYPE_OTHER;
	}

	public static HomeItem getEventHomeItem(Context context, Event event)
	{
		Log.i(LOGTAG, "getEventHomeItem()");
		// When no event card is available, null is returned and nothing else is built.
		HomeItem homeItem = HomeUtils.getHomeItemOfType(HomeItem.HomeCardType.EVENT, true);
		if(homeItem != null)
		{
			// A null event means there is none to show, so the card shows today's date as
			// abbreviated month, day and year, with a no-event message below it.
			if(event == null)
			{
				SimpleDateFormat df = new SimpleDateFormat("MMM d, yyyy");
				String date = df.format(Calendar.getInstance().getTime());
				homeItem.primaryText = date;
				homeItem.secondaryText = context.getString(R.string.home_item_event_none);
			}
			else
			{
				SimpleDateFormat sdf;
				if(DateFormat.is24HourFormat(context))
					sdf = new SimpleDateFormat("HH:mm");
				else
					sdf = new SimpleDateFormat("hh:mm a");
				sdf.setCalendar(event.start);
				homeItem.primaryText = event.title;
				// All-day events get no time. Other events start with the start time and an em
				// dash, such as "09:30 — ", and the switch below appends the type-specific text.
				homeItem.secondaryText = event.allDay ? "" : sdf.format(event.start.getTime()) + " \u2014 ";
				homeItem.extraData = event.eventType + EVENT_SEPARATOR;
				
				Uri uri = ContentUris.withAppendedId(android.provider.CalendarContract.Events.CONTENT_URI, event.id);
				Intent calIntent = new Intent(Intent.ACTION_VIEW);
				calIntent.setData(uri);
				calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start.getTimeInMillis());
				calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end.getTimeInMillis());
				
				// At this point extraData holds the type and the intent URI; the switch adds the
				// third field.
				homeItem.extraData += calIntent.toUri(0) + EVENT_SEPARATOR;

				switch(event.eventType)
				{
				case Event.EVENT_TYPE_LOCATION:
					homeItem.secondaryText += event.location;
					homeItem.extraData += event.location;
					break;
				case Event.EVENT_TYPE_CONTACT:
					
					// contact is non-null here because getEventType set it when it chose this
					// type.
					homeItem.secondaryText += context.getString(R.string.home_item_event_contact, event.contact.name);
					homeItem.extraData += (event.contact.primaryNumber);
					break;
				case Event.EVENT_TYPE_OTHER:
					// Plain events carry the same intent URI a second time as their third field.
					homeItem.extraData += calIntent.toUri(0);
					homeItem.secondaryText += context.getString(R.string.home_item_event_other);
					break;
				default:
					break;
				}
			}
			// Any failure while drawing falls back to the undecorated event drawable.
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd");
				String dateText = sdf.format(new Date());
				int textSize = (int) context.getResources().getDimension(R.dimen.homeitem_calendar_text);
				Bitmap b = AppUtils.drawableToBitmap(context, R.drawable.default_event);

				// Canvas needs a mutable bitmap, so the drawable's bitmap is copied as a mutable
				// ARGB_8888 one before drawing.
				b = b.copy(Bitmap.Config.ARGB_8888, true);

				Paint paint = new Paint();
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(context.getResources().getColor(R.color.home_event_text));

				Rect bounds = new Rect();
				paint.getTextBounds(dateText, 0, dateText.length(), bounds);

				// With centre alignment, x is the horizontal middle of the image. y is the text
				// baseline; for example, a 90-pixel-high image gives y = 60.
				int x = (b.getWidth() / 2);
				int y = (b.getHeight() / 3) * 2; // magic adjustment

				Canvas canvas = new Canvas(b);
				canvas.drawText(dateText, x, y, paint);

				homeItem.background = b;
			}
			catch(Exception e)
			{
				homeItem.background = AppUtils.drawableToBitmap(context, R.drawable.default_event);
			}
		}
		return homeItem;
	}

	public String getLocation()
	{
		return location;
	}

	public ContactItem getContact()
	{
		return contact;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public GregorianCalendar getStart()
	{
		return start;
	}

	public void setStart(GregorianCalendar start)
	{
		this.start = start;
	}

	public GregorianCalendar getEnd()
	{
		return end;
	}

	public void setEnd(GregorianCalendar end)
	{
		this.end = end;
	}

	public boolean isAllDay()
	{
		return allDay;
	}

	public void setAllDay(boolean allDay)
	{
		this.allDay = allDay;
	}

	@Override
	public String toString()
	{
		// Calendar.MONTH is zero-based, so January prints as 0.
		return "Event [title=" + title + ", start=" + start.get(Calendar.MONTH) + "/" + start.get(Calendar.DAY_OF_MONTH) + "/" + start.get(Calendar.YEAR) + " " + start.get(Calendar.HOUR_OF_DAY) + ":" + start.get(Calendar.MINUTE) + ", end=" + end.get(Calendar.MONTH) + "/" + end.get(Calendar.DAY_OF_MONTH) + "/" + end.get(Calendar.YEAR)  + " " + end.get(Calendar.HOUR_OF_DAY) + ":" + end.get(Calendar.MINUTE) + ", allDay=" + allDay + ", location=" + location + ", eventType=" + eventType + ", contact=" + contact + "]";
	}

	/**
	 * Equality uses only allDay, start, end and location; title, id, type and contact are ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		Event other = (Event) obj;
		if(allDay != other.allDay)
			return false;
		if(end == null)
		{
			if(other.end != null)
				return false;
		}
		else if(!end.equals(other.end))
			return false;
		if(location == null)
		{
			if(other.location != null)
				return false;
		}
		else if(!location.equals(other.location))
			return false;
		if(start == null)
		{
			if(other.start != null)
				return false;
		}
		else if(!start.equals(other.start))
			return false;
		return true;
	}

	public int getId()
	{
		return id;
	}

}

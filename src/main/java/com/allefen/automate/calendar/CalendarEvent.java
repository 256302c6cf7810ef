/*
 * Models one calendar event instance and fills a single shared home card for it. The constructor
 * trims the title and picks the event type at once: location first, then a contact whose name
 * appears in the title, else other. The static fillHomeItem writes an event's time, title,
 * type-specific subtitle and view intent into a card that is kept in a static field and reused on
 * every call, then redraws the card icon with today's day of month. Equality and hashing compare
 * only start, end, all-day flag and location.
 */
package com.allefen.automate.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateFormat;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.ui.AppCard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarEvent
{
	/**
	 * Created on the first fillHomeItem call and reused after that, so every caller shares one
	 * card. If the factory returns null, creation is tried again on the next call.
	 */
	private static AppCard cachedHomeItem = null;
	public static final int TYPE_LOCATION = 0;
	public static final int TYPE_CONTACT = 1;
	public static final int TYPE_OTHER = 2;

	private final int eventId;
	private String title;
	private GregorianCalendar start, end;
	private boolean allDay;
	private String location;
	/**
	 * Set once by resolveEventType and not recomputed when fields change later.
	 */
	private int eventType;
	private ContactManager contacts;
	/**
	 * Set only when the type resolves to TYPE_CONTACT; fillHomeItem reads it only in that case.
	 */
	private ContactItem contact;

	public CalendarEvent(ContactManager contacts, String title, GregorianCalendar start, GregorianCalendar end, boolean allDay, String location, int eventId)
	{
		if (title != null)
			title = title.trim();

		this.contacts = contacts;
		this.title = title;
		this.start = start;
		this.end = end;
		this.allDay = allDay;
		this.location = location;
		this.eventId = eventId;

		// Must run after location, title and contacts are assigned, because resolveEventType reads
		// all three.
		eventType = resolveEventType();
	}

	private static Bitmap generateDateItemIcon(String day) {
		Bitmap defaultBitmap = AppUtils.decodeScaledResource(R.drawable.default_event, -1, -1);
		// Copied as a mutable ARGB_8888 bitmap because a Canvas can only draw into a mutable
		// bitmap.
		defaultBitmap = defaultBitmap.copy(Bitmap.Config.ARGB_8888, true);

		Paint paint = new Paint();
		paint.setTextSize(AppUtils.getDimensionPixels(R.dimen.homeitem_calendar_text));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(AppUtils.getColorSafe(R.color.home_event_text));

		Rect bounds = new Rect();
		paint.getTextBounds(day, 0, day.length(), bounds);
		// The text is centred horizontally with its baseline two-thirds down; for a 96 by 96
		// bitmap that gives x = 48, y = 64.
		int x = (defaultBitmap.getWidth() / 2);
		int y = (defaultBitmap.getHeight() / 3) * 2;

		Canvas canvas = new Canvas(defaultBitmap);
		canvas.drawText(day, x, y, paint);

		return defaultBitmap;
	}

	/**
	 * A null event shows today's date and the "no event" text. Any other event gets its title, an
	 * optional start time, and type-specific text in the subtitle. Both paths then redraw the
	 * icon.
	 */
	public static AppCard fillHomeItem(CalendarEvent event) {
		if (cachedHomeItem == null) {
			cachedHomeItem = HomeItemFactory.getCard(AppCard.CardType.EVENT, true);
		}

		if (cachedHomeItem != null) {
			if (event == null) {
				SimpleDateFormat dp = new SimpleDateFormat("MMM d, yyyy");
				cachedHomeItem.setTitle(dp.format(Calendar.getInstance().getTime()));
				cachedHomeItem.setSubtitle(AppUtils.getFormattedString(R.string.home_item_event_none, new String[0]));
			} else {
				SimpleDateFormat df;

				if (DateFormat.is24HourFormat(AutoMateApplication.getContext()))
					df = new SimpleDateFormat("HH:mm");
				else
					df = new SimpleDateFormat("hh:mm a");

				df.setCalendar(event.start);

				cachedHomeItem.setTitle(event.title);
				// All-day events get an empty prefix; timed events get a start such as "09:30 — ",
				// and the switch below appends to it.
				cachedHomeItem.setSubtitle(event.allDay ? "" : df.format(event.start.getTime()) + " \u2014 ");

				// The class name is built as type, "<<event>>", the view intent URI,
				// "<<event>>", then the location, phone number or intent URI. The order of these
				// pieces must stay fixed.
				cachedHomeItem.setClassName(event.eventType + "<<event>>");

				Intent ev = null;
				Uri uri;

				uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId);

				ev = new Intent("android.intent.action.VIEW")
						    .setData(uri);

				ev.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start.getTimeInMillis());
				ev.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end.getTimeInMillis());

				cachedHomeItem.setClassName(cachedHomeItem.getClassName() + ev.toUri(0) + "<<event>>");

				switch (event.eventType) {
					case TYPE_LOCATION:
						cachedHomeItem.setSubtitle(cachedHomeItem.getSubtitle() + event.location);
						cachedHomeItem.setClassName(cachedHomeItem.getClassName() + event.location);
						break;
					case TYPE_CONTACT:
						// Depends on contact having been set by resolveEventType, which is the
						// only way eventType becomes TYPE_CONTACT.
						cachedHomeItem.setSubtitle(cachedHomeItem.getSubtitle() + AppUtils.getFormattedString(R.string.home_item_event_contact, new String[] { event.contact.getName() }));
						cachedHomeItem.setClassName(cachedHomeItem.getClassName() + event.contact.getPrimaryNumber());
						break;
					case TYPE_OTHER:
						cachedHomeItem.setSubtitle(cachedHomeItem.getSubtitle() + AppUtils.getFormattedString(R.string.home_item_event_other, new String[0]));
						// For other events the view intent URI is appended again as the final
						// class name piece, so that piece is never empty.
						cachedHomeItem.setClassName(cachedHomeItem.getClassName() + ev.toUri(0));
						break;
				}
			}

			// The icon always shows today's day of month, not the event's. Any exception while
			// drawing falls back to the plain default drawable at icon size.
			try {
				SimpleDateFormat dp = new SimpleDateFormat("dd");
				String strDay = dp.format(new Date());
				cachedHomeItem.saveIcon(generateDateItemIcon(strDay));
			} catch (Exception ex) {
				cachedHomeItem.saveIcon(AppUtils.decodeScaledResource(
						R.drawable.default_event,
						AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size),
						AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size)));
			}
		}

		return cachedHomeItem;
	}

	/**
	 * Any non-empty location wins, even if the title also names a contact. Otherwise the first
	 * contact in list order whose name is a substring of the title is chosen; for example, the
	 * title "Lunch with Ann" matches a contact named "Ann".
	 */
	private int resolveEventType()
	{
		if (location != null && location.length() > 0)
			return TYPE_LOCATION;

		List<ContactItem> contactList = contacts.getAllContacts();

		if (contactList.size() > 0) {
			for (ContactItem cItem : contactList) {
				if (title != null && cItem.getName() != null && title.contains(cItem.getName())) {
					contact = cItem;
					return TYPE_CONTACT;
				}
			}
		}

		return TYPE_OTHER;
	}

	public boolean isAllDay() {
		return allDay;
	}

	/**
	 * Title, eventId, eventType and contact are ignored, so two instances with the same times,
	 * all-day flag and location compare equal even when their titles differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CalendarEvent other = (CalendarEvent) obj;
		if (allDay != other.allDay)
			return false;
		if (end == null) {
			if (other.end != null)
				return false;
		} else if (!end.equals(other.end))
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal events always give equal hash codes.
		int result = allDay ? 1 : 0;
		result = 31 * result + (end == null ? 0 : end.hashCode());
		result = 31 * result + (location == null ? 0 : location.hashCode());
		result = 31 * result + (start == null ? 0 : start.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Calendar.MONTH is zero-based, so a 5 March start prints as 2/5/…. Throws if start or end
		// is null.
		return "Event [title=" + title + ", start=" + start.get(Calendar.MONTH) + "/" + start.get(Calendar.DAY_OF_MONTH) + "/" + start.get(Calendar.YEAR) + " " + start.get(Calendar.HOUR_OF_DAY) + ":" + start.get(Calendar.MINUTE) + ", " + "end=" + end.get(Calendar.MONTH) + "/" + end.get(Calendar.DAY_OF_MONTH) + "/" + end.get(Calendar.YEAR) + " " + end.get(Calendar.HOUR_OF_DAY) + ":" + end.get(Calendar.MINUTE) +
				    ", allDay=" + allDay + ", location=" + location + ", eventType=" + eventType + ", contact=" + contact + "]";
	}

}

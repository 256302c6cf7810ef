/*
 * Loads upcoming calendar instances off the UI thread and publishes one of them as the home event
 * card. doInBackground passes to loadInBackground, which asks loadEvents for the next day's
 * instances, picks the first timed one, or else the first overall, and has
 * CalendarEvent.fillHomeItem fill the card, which is then passed to the notification refresh.
 * loadEvents reads the calendar provider and filters the rows through the enabled-calendar set and
 * the hide preferences. Static helpers read calendar ids and names to fill a multi-choice
 * preference whose values are the id strings loadEvents checks.
 */
package com.allefen.automate.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateUtils;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;

import de.mrapp.android.preference.MultiChoiceListPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import timber.log.Timber;

public class CalendarLoader extends AsyncTask<Void, Void, ArrayList<CalendarEvent>>
{
	private ContactManager contacts;

	public CalendarLoader(ContactManager contacts)
	{
		this.contacts = contacts;
	}

	/**
	 * Returns an empty list when calendar permission is missing. When earlyMorning is true it
	 * keeps any instance that has not yet ended, including ongoing ones; otherwise it keeps only
	 * instances that start after now.
	 */
	private ArrayList<CalendarEvent> loadEvents(int daysAway, boolean earlyMorning)
	{
		Cursor cursor = null;
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();

		GregorianCalendar gcalSource = new GregorianCalendar();
		gcalSource.setTimeInMillis(System.currentTimeMillis());

		if (AppUtils.hasPermission(Manifest.permission.READ_CALENDAR)) {
			Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
			GregorianCalendar startDay = new GregorianCalendar();

			long now = gcalSource.getTimeInMillis();
			// Only whole hours are subtracted, so at 14:25 begin falls at 00:25 today, and with
			// daysAway 1 the range ends at 00:25 tomorrow.
			long begin = startDay.getTimeInMillis() - (startDay.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000);

			// Query range: from five minutes ago up to daysAway days later
			ContentUris.appendId(builder, now - DateUtils.MINUTE_IN_MILLIS * 5);
			ContentUris.appendId(builder, begin + (1000L * 60 * 60 * 24 * daysAway));

			Set<String> enabledCalendarList = SharedPrefs.getStringSet("pref_enabled_calendar_set", null);

			try {
				cursor = AutoMateApplication.getContext().getContentResolver()
						              .query(builder.build(),
										new String[] {
												CalendarContract.Instances.TITLE,        // 0
												CalendarContract.Instances.BEGIN,        // 1
												CalendarContract.Instances.END,          // 2
												CalendarContract.Instances.ALL_DAY,      // 3
												CalendarContract.Instances.EVENT_LOCATION, // 4
												CalendarContract.Instances.EVENT_ID, // 5
												CalendarContract.Instances.CALENDAR_ID // 6
										}, null, null,
												CalendarContract.Instances.START_DAY + " ASC, " + CalendarContract.Instances.START_MINUTE + " ASC");

				String eventTitle, location;
				GregorianCalendar eventBegin;
				GregorianCalendar eventEnd;
				boolean eventAllDay;
				int eventId, calendarId;
				CalendarEvent event;

				while (cursor != null && cursor.moveToNext()) {
					// Column indexes follow the projection order above; changing the projection
					// means changing every getX index below.
					calendarId = cursor.getInt(6);

					// A null or empty set means no calendar was chosen, so every calendar is
					// shown; otherwise the id must appear as a decimal string, matching the values
					// populatePreference stores.
					if (enabledCalendarList != null && enabledCalendarList.size() > 0 && !enabledCalendarList.contains(String.valueOf(calendarId))) {
						continue;
					}

					eventBegin = new GregorianCalendar();
					eventBegin.setTimeInMillis(cursor.getLong(1));

					eventEnd = new GregorianCalendar();
					eventEnd.setTimeInMillis(cursor.getLong(2));

					// Any value other than "0", including null, counts as all-day.
					eventAllDay = !"0".equals(cursor.getString(3));

					if (eventAllDay) {
						if (SharedPrefs.getBoolean("pref_hide_all_day_events", false)) {
							continue;
						}

						convertToUtc(eventBegin, eventEnd);
					}

					location = cursor.getString(4);

					// Filter out events without a location if the preference is set
					if ((location == null || location.length() == 0) && SharedPrefs.getBoolean("pref_hide_events_no_location", false)) {
						continue;
					}

					if ((eventBegin.after(gcalSource) && !earlyMorning) || (earlyMorning && eventEnd.after(gcalSource))) {
						eventTitle = cursor.getString(0);
						eventId = cursor.getInt(5);

						// A null location is passed as an empty string, so CalendarEvent sees no
						// location and goes on to contact matching.
						event = new CalendarEvent(contacts, eventTitle, eventBegin, eventEnd, eventAllDay, location == null ? "" : location, eventId);
						Timber.d(event.toString());

						events.add(event);
					}
				}
			} catch (SQLiteException e) {
				// An SQLiteException stops reading, but the events already collected are still
				// returned.
				AppUtils.logException(e, "Exception caught in CalendarLoader.getEventDataFromCalendar()");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return events;
	}

	/**
	 * Maps calendar id to display name, sorted by id. The -1 entry is always added, even without
	 * permission or with no rows, so the map never has fewer than one entry. Without permission,
	 * and only when checkForPermission is true, the READ_CALENDAR permission is requested with
	 * request code 10.
	 */
	private static TreeMap<Integer, String> loadCalendarNames(Activity context, boolean checkForPermission) {
		Cursor cursor = null;
		TreeMap<Integer, String> calendars = new TreeMap<>();
		String keys = "";

		if (AppUtils.hasPermission(Manifest.permission.READ_CALENDAR)) {
			try {
				cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME }, null, null, null);

				while (cursor != null && cursor.moveToNext()) {
					calendars.put(cursor.getInt(0), cursor.getString(1));
					keys += cursor.getInt(0) + ",";
				}
			} catch (Exception ex) {
				Timber.e(ex);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if (checkForPermission) {
			ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.READ_CALENDAR }, 10);
		}

		// The -1 entry holds the comma-separated list of all calendar ids
		calendars.put(-1, keys);

		return calendars;
	}

	public static int populatePreference(Activity activity, MultiChoiceListPreference pref) {
		TreeMap<Integer, String> calendars = loadCalendarNames(activity, false);

		// A size above 1 means at least one real calendar besides the -1 entry, so the arrays are
		// sized size - 1 and the -1 entry is skipped.
		if (calendars.size() > 1) {
			CharSequence[] keys = new CharSequence[calendars.size() - 1];
			CharSequence[] values = new CharSequence[calendars.size() - 1];
			int i = 0;

			for (Map.Entry<Integer, String> entry : calendars.entrySet()) {
				final int key = entry.getKey();
				String name = entry.getValue();

				if (key == -1) {
					continue;
				}

				// Entries shown to the user are calendar names; the stored values are the ids as
				// strings.
				keys[i] = name;
				values[i] = key + "";

				i++;
			}

			pref.setEntries(keys);
			pref.setEntryValues(values);
		}

		// The count includes the -1 entry, so 1 means no calendars were found.
		return calendars.size();
	}

	/**
	 * All-day instances come back at UTC midnight; subtracting the zone's raw offset moves them to
	 * local midnight. In UTC+2 a start of 00:00 UTC becomes 22:00 UTC the day before, which is
	 * 00:00 local. The extra second pulls the end back to 23:59:59 of the last day. Raw offset
	 * ignores daylight saving.
	 */
	private void convertToUtc(GregorianCalendar eventBegin, GregorianCalendar eventEnd) {
		eventBegin.setTimeInMillis(eventBegin.getTimeInMillis() - eventBegin.getTimeZone().getRawOffset());
		eventEnd.setTimeInMillis(eventEnd.getTimeInMillis() - eventEnd.getTimeZone().getRawOffset() - 1000);
	}

	@Override
	protected void onPreExecute()
	{
	}

	/**
	 * Returns null when the event card is disabled or an exception is thrown. When there are no
	 * events and the hide-when-empty preference is set, no card is built and no notification
	 * refresh happens.
	 */
	protected ArrayList<CalendarEvent> loadInBackground(Void... params) {
		try {
			if (!HomeItemFactory.isCardDisabled(AppCard.CardType.EVENT)) {
				ArrayList<CalendarEvent> events = loadEvents(1, true);
				CalendarEvent event;
				AppCard card = null;

				if (events != null && events.size() > 0) {
					event = events.get(0);

					// Prefers the earliest timed event; the first all-day event is used only when
					// every event is all-day.
					for (CalendarEvent tEvent : events) {
						if (!tEvent.isAllDay()) {
							event = tEvent;
							break;
						}
					}

					card = CalendarEvent.fillHomeItem(event);
				} else if (!SharedPrefs.getBoolean("pref_hide_calendar_no_events", false)) {
					card = CalendarEvent.fillHomeItem(null);

					if (!AppUtils.hasPermission(Manifest.permission.READ_CALENDAR)) {
						// Without permission loadEvents returns an empty list, so this replaces
						// the "no event" subtitle with the permission-needed text.
						card.setSubtitle(AppUtils.getFormattedString(R.string.permission_calendar_needed, new String[0]));
					}
				}

				if (card != null) {
					BaseActivity.refreshNotification(card);
				}
				return events;
			}
		} catch (Exception ex) {
			AppUtils.logException(ex, "Exception caught in CalendarLoader.doInBackground()");
		}

		return null;
	}

	/**
	 * Receives the doInBackground result on the UI thread through onPostExecute; it does nothing
	 * here.
	 */
	protected void deliverEvents(ArrayList<CalendarEvent> events) {

	}

	@Override
	protected ArrayList<CalendarEvent> doInBackground(Void... params)
	{
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(ArrayList<CalendarEvent> events) {
		deliverEvents(events);
	}
}

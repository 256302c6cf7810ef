/*
 * Decides whether a new location or time counts as a significant change. The last change time and
 * coordinates are kept in shared preferences, and two static tests compare fresh values against
 * them. The save methods overwrite those stored values, so each test is measured from the last
 * saved point. Start and stop only toggle the public monitoring flag; nothing here listens for
 * location updates itself.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.SharedPreferences;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.base.TimeFixedLocation;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class SignificantLocationAndTimeChangeReceiver implements EventMonitor {

	/**
	 * Public and static so other code can read it directly; it is set only by this singleton's
	 * start and stop.
	 */
	public static AtomicBoolean monitoring = new AtomicBoolean(false);

	/**
	 * Needs a time no earlier than the saved one and a gap of at least 1500000 ms. For example,
	 * saved 0 and now 1500000 gives true, while a clock set back before the saved time gives
	 * false. With nothing saved the time reads as 0, so any normal current timestamp passes.
	 */
	public static boolean isSignificantTimeChange(long currentTimeMs) {
		// 25 minutes since the last saved change
		return currentTimeMs >= getLastChangeTime()
			&& currentTimeMs - getLastChangeTime() >= 1500000L;
	}

	/**
	 * Location.distanceBetween writes the distance in metres into distance[0]. The test is
	 * strictly greater than 30, so 30 m returns false and 31 m returns true.
	 */
	public static boolean isSignificantLocationChange(@NonNull LatLng nextLatLng) {
		double lastLat = PreferenceManager.getDouble("pref_significant_change_last_lat");
		double lastLng = PreferenceManager.getDouble("pref_significant_change_last_lng");
		LatLng lastLatLng = new LatLng(lastLat, lastLng);
		float[] distance = new float[1];
		Location.distanceBetween(nextLatLng.latitude, nextLatLng.longitude, lastLatLng.latitude,
			lastLatLng.longitude, distance);
		return 30f < distance[0];
	}

	/**
	 * commit writes synchronously, so the next isSignificantTimeChange call already measures from
	 * this time.
	 */
	public static void saveLastChangeTime(long currentTimeMillis) {
		PreferenceManager.getPreferences()
			.edit()
			.putLong("pref_significant_change_last_time", currentTimeMillis)
			.commit();
	}

	/**
	 * SharedPreferences has no double type, so each coordinate is stored as the raw bit pattern of
	 * its double in a long preference.
	 */
	public static void saveLastLocation(@Nullable LatLng lastLatLng) {
		SharedPreferences preferences = PreferenceManager.getPreferences();
		preferences.edit()
			.putLong("pref_significant_change_last_lat", Double.doubleToLongBits(lastLatLng.latitude))
			.putLong("pref_significant_change_last_lng", Double.doubleToLongBits(lastLatLng.longitude))
			.commit();
	}

	public static SignificantLocationAndTimeChangeReceiver getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Returns 0 when no change time has been saved.
	 */
	private static long getLastChangeTime() {
		return PreferenceManager.getPreferences()
			.getLong("pref_significant_change_last_time", 0);
	}

	private static final class InstanceHolder {
		private static final SignificantLocationAndTimeChangeReceiver instance =
			new SignificantLocationAndTimeChangeReceiver();
	}

	private SignificantLocationAndTimeChangeReceiver() {
		// private
	}

	@Override
	public final void startMonitoring() {
		monitoring.set(true);
	}

	@Override
	public final void stopMonitoring() {
		monitoring.set(false);
	}

	@SuppressWarnings("WeakerAccess, PublicInnerClass")
	public static class LatLng {
		public double latitude;
		public double longitude;

		public LatLng(double lat, double lng) {
			latitude = lat;
			longitude = lng;
		}

		/**
		 * A null location leaves both fields at 0.0, so it is compared as the point at latitude 0,
		 * longitude 0.
		 */
		public LatLng(@Nullable TimeFixedLocation location) {
			if (location == null) {
				return;
			}
			latitude = location.latitude;
			longitude = location.longitude;
		}
	}
}

package com.allefen.automate.lib.YWeatherGetter4a;

import android.util.Log;

/**
 * Debug logging for the weather code. isDebuggable is static and starts true. When it is false,
 * every method here does nothing.
 */
class YahooWeatherLog {

	public static final String TAG = "YWeatherGetter4a";
	public static boolean isDebuggable = true;

	public static void setDebuggable(boolean debuggable) {
		isDebuggable = debuggable;
	}

	/**
	 * Log wrapper for development. Logs with a custom Tag instead of the
	 * default logging Tag.
	 */
	public static void d(String tag, String msg) {
		if (isDebuggable) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		if (isDebuggable) {
			Log.d(TAG, msg);
		}
	}

	public static void printStack(Exception e) {
		if (isDebuggable) {
			e.printStackTrace();
		}
	}

}

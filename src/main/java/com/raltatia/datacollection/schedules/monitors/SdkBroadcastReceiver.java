/*
 * Base for monitors backed by a broadcast receiver. Every delivery first installs the context and
 * crash handler, then drops the intent until a configuration download time has been recorded, and
 * only then hands it to the subclass. Start and stop go through an atomic flag, so
 * registerListener and unregisterListener each run once per transition.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.utils.LoggingUtils;
import com.raltatia.datacollection.utils.PreferenceManager;
import com.raltatia.datacollection.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SdkBroadcastReceiver extends BroadcastReceiver implements
	EventMonitor {

	/**
	 * Kept per instance, so each singleton subclass tracks its own registration.
	 */
	private AtomicBoolean monitoring = new AtomicBoolean(false);

	@Override
	public void onReceive(@NonNull Context context, Intent intent) {
		// Debug message is built but not logged
		new StringBuilder("onReceive() called with: context = [").append(context)
			.append("], intent = [").append(LoggingUtils.intentToString(intent)).append("]");
		// Stores the received context first, so the later steps and handleIntent can run even when
		// the broadcast arrives before the app has set one up.
		Utils.setSdkContext(context);
		Utils.initCrashCatcher();
		// A stored time of zero or less means no configuration yet, so the broadcast is dropped
		// without raising any event.
		if (PreferenceManager.getConfigDownloadTime() <= 0) return;
		handleIntent(intent);
	}

	protected abstract void handleIntent(Intent intent);

	@Override
	public final void startMonitoring() {
		if (monitoring.compareAndSet(false, true)) {
			registerListener();
		}
	}

	@Override
	public final void stopMonitoring() {
		// Stopping when not started does nothing, so unregisterListener is never called here
		// without a matching registerListener.
		if (monitoring.compareAndSet(true, false)) {
			unregisterListener();
		}
	}

	protected abstract void registerListener();

	protected abstract void unregisterListener();
}

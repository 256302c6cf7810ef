package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.utils.BroadcastReceiverUtils;

/**
 * Declared in the manifest for the phone state broadcast; an off-hook state is a call started,
 * an idle state after it the call ended. Monitoring switches the declared receiver on and off.
 */
public class PhoneStateReceiver extends SdkBroadcastReceiver {

	private static boolean inCall;

	public static PhoneStateReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final PhoneStateReceiver instance = new PhoneStateReceiver();
	}

	/**
	 * Public, for the system that creates the declared receiver.
	 */
	public PhoneStateReceiver() {
	}

	@Override
	protected final void handleIntent(Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) && !inCall) {
			inCall = true;
			PhoneCallStartedReceiver.getInstance().handleIntent(intent);
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && inCall) {
			inCall = false;
			PhoneCallEndedReceiver.getInstance().handleIntent(intent);
		}
	}

	@Override
	protected final void registerListener() {
		BroadcastReceiverUtils.setManifestReceiverEnabled(PhoneStateReceiver.class, true);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.setManifestReceiverEnabled(PhoneStateReceiver.class, false);
	}
}

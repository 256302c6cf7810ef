package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.utils.BroadcastReceiverUtils;

/**
 * Declared in the manifest for the Wi-Fi state and connection broadcasts; hands them on as
 * WIFI_ON / WIFI_OFF and WIFI_CONNECTED / WIFI_DISCONNECTED. Monitoring switches the declared
 * receiver on and off.
 */
public class WifiChangeReceiver extends SdkBroadcastReceiver {

	public static WifiChangeReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final WifiChangeReceiver instance = new WifiChangeReceiver();
	}

	/**
	 * Public, for the system that creates the declared receiver.
	 */
	public WifiChangeReceiver() {
	}

	@Override
	protected final void handleIntent(Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (state == WifiManager.WIFI_STATE_ENABLED) {
				WifiOnReceiver.dispatchWifiOn();
			} else if (state == WifiManager.WIFI_STATE_DISABLED) {
				WifiOffReceiver.dispatchWifiOff();
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null) {
				return;
			}
			if (info.isConnected()) {
				WifiConnectedReceiver.getInstance().handleIntent(intent);
			} else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
				WifiDisconnectedReceiver.getInstance().handleIntent(intent);
			}
		}
	}

	@Override
	protected final void registerListener() {
		BroadcastReceiverUtils.setManifestReceiverEnabled(WifiChangeReceiver.class, true);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.setManifestReceiverEnabled(WifiChangeReceiver.class, false);
	}
}

/*
 * Handles WiFi broadcasts to keep the action-bar WiFi icon current and to start or exit the app
 * around chosen networks. On an RSSI change it finds the scan result for the connected access
 * point and maps its strength to a static wifiLevel of 0 to 4. On a connectivity change for a WiFi
 * network it records the SSID and asks LaunchManager to launch when that SSID is in the startup
 * list, or exits when the last recorded SSID is in the exit list. Each pass that finishes without
 * an exception ends by broadcasting the icon for the current level.
 */
package com.allefen.automate.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.launcher.LaunchManager;
import com.allefen.automate.settings.SharedPrefs;

import dagger.android.AndroidInjection;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class WifiSignalReceiver extends BroadcastReceiver {
    /**
     * Static, so the last computed level carries over between broadcasts and instances.
     */
    private static int wifiLevel = 3;
    @Inject LaunchManager launcher;
    /**
     * Set on connect and read on a later disconnect handled by this object, so the disconnect is
     * checked against the previously recorded SSID rather than the current connection info.
     */
    private String lastSsid;

    private void updateWifiIcon(){
        // -1 is sent in place of a drawable id when WiFi is not connected.
        int drawableId = -1;
        if(AppUtils.isWifiConnected()) {
            String resourceName = "ic_signal_wifi_" + wifiLevel + "_bar_white_24dp";
            // For example, wifiLevel 2 resolves ic_signal_wifi_2_bar_white_24dp, with the four-bar
            // icon passed as the fallback.
            drawableId = AppUtils.getDrawableId(resourceName, R.drawable.class, R.drawable.ic_signal_wifi_4_bar_white_24dp);
        }

        Intent intent = new Intent("com.allefen.automate.UPDATE_ACTION_BAR");
        intent.putExtra("EXTRA_ACTION_BAR_ELEMENT", "WIFI");
        intent.putExtra("EXTRA_ACTION_BAR_DRAWABLE_ID", drawableId);
        AppUtils.sendLocalBroadcast(intent);
    }

    /**
     * Compares the SSID against one of two saved sets, chosen by fromStartupList. A null or empty
     * SSID, or a missing set, is never trusted; a quoted "\"Home\"" matches a stored Home.
     */
    private boolean isTrustedSsid(String ssid, boolean fromStartupList){
        if(TextUtils.isEmpty(ssid)) return false;
        // Strip off extra quotes from SSID if we have them
        if(ssid.startsWith("\"") && ssid.endsWith("\"")){
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        Set<String> ssidSet = SharedPrefs.getStringSet(fromStartupList ? "pref_wifi_devices_startup" : "pref_wifi_devices_exit", null);
        return ((ssidSet != null) && (ssidSet.contains(ssid)));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Injection must run first because launcher is used further down.
            AndroidInjection.inject(this, context);
            String action = intent.getAction();
            WifiManager wifi = (WifiManager) AutoMateApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The level is only recalculated with WiFi on, ACCESS_WIFI_STATE granted and either
            // location permission granted; otherwise the previous wifiLevel is reused for the
            // icon.
            if (WifiManager.RSSI_CHANGED_ACTION.equals(action) && (wifi != null) && wifi.isWifiEnabled()
                    && AppUtils.hasPermission("android.permission.ACCESS_WIFI_STATE")
                    && (AppUtils.hasPermission("android.permission.ACCESS_COARSE_LOCATION") || AppUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION"))) {
                List<ScanResult> list = wifi.getScanResults();
                if (list != null) {
                    for (ScanResult scanResult : list) {
                        // The scan list can hold many access points; only the one whose BSSID
                        // equals the current connection's updates the level.
                        if (scanResult.BSSID.equals(wifi.getConnectionInfo().getBSSID())) {
                            // This is our access point
                            int linkSpeed = wifi.getConnectionInfo().getRssi();
                            int signalLevels = 6;
                            // With six levels this returns 0 to 5.
                            int signalLevel = WifiManager.calculateSignalLevel(linkSpeed, signalLevels);
                            // Six levels give steps of 20 percent. For example, signalLevel 3
                            // over 5 gives 60, which maps to wifiLevel 2. Below
                            // 20 percent, wifiLevel keeps its previous value.
                            int percent = (signalLevel * 100) / (signalLevels - 1);
                            // Taken together: signalLevel 5 gives 4, 4 gives 3, 2 gives 1, 1 gives
                            // 0, and 0 leaves wifiLevel unchanged.
                            if(percent >= 100){
                                wifiLevel = 4;
                            }else if(percent >= 80){
                                wifiLevel = 3;
                            }else if(percent >= 60){
                                wifiLevel = 2;
                            }else if(percent >= 40){
                                wifiLevel = 1;
                            }else if(percent >= 20){
                                wifiLevel = 0;
                            }
                        }
                    }
                }

            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && wifi != null) {
                NetworkInfo wifiNetwork = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only WiFi network info is acted on; other network types fall through to the icon
                // update.
                if (wifiNetwork != null && wifiNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiInfo wifiInfo = wifi.getConnectionInfo();

                    if (wifiNetwork.isConnected()) {
                        lastSsid = wifiInfo.getSSID();
                        if(isTrustedSsid(lastSsid, true)) {
                            // requestLaunch reports whether a launch went ahead, so the log line
                            // appears only then.
                            if (launcher.requestLaunch("wifi", context)) {
                                Timber.d("Launching app on wifi connect. SSID: %s", wifiInfo.getSSID());
                            }
                        }
                    } else if (!wifiNetwork.isConnected() && isTrustedSsid(lastSsid, false)) {
                        launcher.exitApp(context);
                    }
                }
            }
            updateWifiIcon();
        }catch (Exception e){
            // The icon update is skipped on this path, so the reset level shows only at the next
            // broadcast that completes.
            wifiLevel = 0;
            AppUtils.logException(e, "Exception in WiFiStrengthListener.onReceive()");
        }
    }
}

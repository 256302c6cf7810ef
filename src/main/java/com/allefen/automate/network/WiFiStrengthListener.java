/*
 * Reacts to Wi-Fi signal and connectivity broadcasts. Signal changes update a shared 0–4 bar
 * level. Wi-Fi connect and disconnect events can launch or exit the app, depending on preferences
 * and the set of saved SSIDs. After each broadcast the stored level is turned into a drawable id,
 * or -1 when Wi-Fi is not connected, and sent out as an action-bar update broadcast. The static
 * dialog builder lists SSIDs from the latest scan and writes the user's picks to the same
 * preference key that isSavedNetwork reads at connect time.
 */
package com.allefen.automate.network;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.Icons;
import com.allefen.automate.R;
import com.allefen.automate.launcher.AppLauncher;
import com.allefen.automate.settings.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Displays the current WiFi signal strength as an icon on the action bar.
 */
public class WiFiStrengthListener extends BroadcastReceiver
{
    /**
     * Static, so the level outlives each receiver instance and is reused by updateActionBar on
     * broadcasts that don't recompute it, such as connectivity changes; it starts at 3 bars before
     * any RSSI reading.
     */
    private static int signalLevel = 3;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            // Get the WiFi status information
            String action = intent.getAction();
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // WiFi signal strength changed
            if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                if (wifiManager.isWifiEnabled()) {
                    // Reading scan results needs Wi-Fi state access plus either location
                    // permission; without them the level stays at its last value.
                    if (AppUtils.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)
                            && (AppUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            || AppUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))) {

                        List<ScanResult> scanResults = wifiManager.getScanResults();
                        if (scanResults != null) {
                            for (final ScanResult result : scanResults) {
                                // Only the scan entry whose BSSID matches the connected access
                                // point updates the level, and even then the strength is read from
                                // the connection's RSSI, not from the scan entry.
                                if (!result.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) {
                                    continue;
                                }
                                int strength = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 101);
                                // 101 levels give a value from 0 to 100, used directly as the
                                // quality percentage.
                                int signalQuality = strength;
                                // Buckets the percentage into bars: 85 gives 3 and 59 gives 1.
                                // Only exactly 100 gives 4, and anything below 20 matches no
                                // branch, so the previous level is kept.
                                if (signalQuality >= 100) {
                                    signalLevel = 4;
                                } else if (signalQuality >= 80) {
                                    signalLevel = 3;
                                } else if (signalQuality >= 60) {
                                    signalLevel = 2;
                                } else if (signalQuality >= 40) {
                                    signalLevel = 1;
                                } else if (signalQuality >= 20) {
                                    signalLevel = 0;
                                }
                            }
                        }
                    }
                }
            }

            // WiFi network changed
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo wifiInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Connectivity broadcasts also arrive for other network types; only Wi-Fi info
                // drives launch and exit, though the network-change handler below runs for every
                // type.
                if (wifiInfo != null && ConnectivityManager.TYPE_WIFI == wifiInfo.getType()) {
                    // Connected to a wifi network
                    if (wifiInfo.isConnected()) {
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        PreferenceHelper.init(context);
                        // Launch happens only if the startup option is on and the connected SSID
                        // is among those chosen in the dialog.
                        if (PreferenceHelper.getBoolean("pref_wifi_devices_startup_on", false)) {
                            String ssid = connectionInfo.getSSID();
                            if (isSavedNetwork(ssid, context)) {
                                if (AppLauncher.launchApp(103, context)) {
                                    Log.i("WiFiStrengthListener", "Launching app on wifi connect. SSID: " + connectionInfo.getSSID());
                                }
                            }
                        }
                    } else {
                        // Wifi disconnected
                        if (PreferenceHelper.getBoolean("pref_wifi_devices_exit_on", false)) {
                            // Losing the Wi-Fi connection exits the app only when the exit
                            // preference is on; no SSID check is made here.
                            AppLauncher.exitApp(context);
                        }
                    }
                }
                // Runs for every connectivity broadcast, whether or not the network is Wi-Fi.
                NetworkChangeHandler.onNetworkChanged();
            }

            // Runs after either branch, so the icon is refreshed on every broadcast using the
            // stored level.
            updateActionBar(context);
        } catch (Exception e) {
            // Any failure drops the stored level to 0 and skips the action-bar update for this
            // broadcast, so a later successful broadcast shows the 0-bar icon if still connected.
            signalLevel = 0;
            AppUtils.logException(e, "WiFiStrengthListener", "Exception in WiFiStrengthListener.onReceive()");
        }
    }

    private boolean isSavedNetwork(String ssid, Context context)
    {
        // No need for quotations
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            // WifiInfo.getSSID can wrap the name in double quotes, while SSIDs saved from the
            // dialog come from scan results without them; stripping makes them comparable, e.g. a
            // quoted Home becomes Home.
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        // Get the list of saved SSIDs from preferences
        PreferenceHelper.init(context);
        Set<String> savedSsids = PreferenceHelper.getPreferences().getStringSet("pref_wifi_devices_startup", null);
        if (savedSsids == null) {
            return false;
        }

        Log.i("WiFiStrengthListener", "Connected to wifi network: " + ssid + " Saved SSIDs:" + savedSsids);
        return savedSsids.contains(ssid);
    }

    /**
     * Update the WiFi icon on the action bar
     */
    private void updateActionBar(Context c)
    {
        // -1 tells the action bar that Wi-Fi is not connected; it is replaced only when the
        // connected check passes.
        int iconId = -1;
        if (isWifiConnected(c)) {
            // Load the wifi icon
            String idName = "ic_signal_wifi_" + signalLevel + "_bar_white_24dp";
            // The name is built from the stored level, e.g. level 2 gives
            // ic_signal_wifi_2_bar_white_24dp, and is resolved against Icons.IconSet with the
            // 4-bar drawable passed as the fallback id.
            iconId = AppUtils.getResourceId(idName, Icons.IconSet.class, R.drawable.ic_signal_wifi_4_bar_white_24dp);
        }
        // Update WiFi status icon in action bar
        Intent intent = new Intent("com.allefen.automate.UPDATE_ACTION_BAR");
        intent.putExtra("ACTION_BAR_ELEMENT", "WIFI");
        intent.putExtra("ACTION_BAR_DRAWABLE_ID", iconId);
        // Sends the element name and drawable id as a broadcast instead of touching any view here;
        // whatever handles this action updates the icon.
        AppUtils.broadcast(intent);
    }

    /**
     * Check if we're currently connected to a WiFi network
     */
    private static boolean isWifiConnected(Context c)
    {
        ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null) {
            if (mWifi.isConnected() && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if a WIFI network is currently available
     */
    private static boolean isWifiAvailable(Context c)
    {
        boolean got = false;
        // Checks availability, not connection; any exception while querying is swallowed and
        // yields false.
        try {
            ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi != null && mWifi.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
        }
        return got;
    }

    /**
     * Builds the WiFi SSID dialog, which lets the user choose which WiFi networks should
     * automatically trigger the app.
     *
     * @param context the context used to build the dialog
     * @return the dialog, if possible, or <code>null</code>.
     */
    public static AlertDialog getWifiSsidDialog(final Context context)
    {
        try {
            // Open the wireless settings if the wifi manager is missing while wifi is available
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // Returns no dialog and opens wireless settings only when the Wi-Fi service is missing
            // yet Wi-Fi reports available.
            if (wifiManager == null && isWifiAvailable(context)) {
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                return null;
            }

            // Get the currently available networks
            List<ScanResult> networks = new ArrayList<ScanResult>();
            // Scan results need location permission; without it a message is shown and the list
            // stays empty, which leads to the no-networks dialog.
            if (AppUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || AppUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {

                networks = wifiManager.getScanResults();
            } else {
                AppUtils.showMessage("Location access required for this function.");
            }

            // Build a list of detected SSIDs
            List<String> activeSsids = new ArrayList<String>();
            // One entry per scan result, so an SSID seen from several access points appears more
            // than once.
            for (ScanResult sr : networks) {
                activeSsids.add(sr.SSID);
            }

            // Convert the active SSIDs for use in the dialog
            final CharSequence[] ssids = activeSsids.toArray(new CharSequence[activeSsids.size()]);

            // Build the dialog contents
            if (ssids.length == 0) {
                // With no SSIDs the dialog only explains that none were found; its OK button does
                // nothing.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(R.string.pref_wifi_devices_startup);
                dialog.setMessage(R.string.no_connected_wifi_networks);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return dialog.create();
            } else {
                // Get the list of saved Ssids from shared preferences
                final Set<String> savedSsids = PreferenceHelper.getStringSet("pref_wifi_devices_startup", null);

                // Pre-select saved items from the list for use in the dialog
                final boolean[] selectedItems = new boolean[ssids.length];
                for (int i = 0; i < ssids.length; i++) {
                    if (savedSsids != null) {
                        selectedItems[i] = savedSsids.contains(ssids[i]);
                    } else {
                        selectedItems[i] = false;
                    }
                }

                // Create a temporary new modifiable list from the set of saved ssids
                final ArrayList<String> selected = savedSsids == null ? new ArrayList<String>() :
                        new ArrayList<String>(savedSsids);

                // Create the actual dialog
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(R.string.pref_wifi_devices_startup);
                // Keeps selected in step with the checkboxes without duplicates; because selected
                // started from the whole saved set, saved SSIDs not in range now are kept when OK
                // is pressed.
                dialog.setMultiChoiceItems(ssids, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        String ssid = (String) ssids[which];
                        if (isChecked) {
                            if (!selected.contains(ssid)) {
                                selected.add(ssid);
                            }
                        } else if (selected.contains(ssid)) {
                            selected.remove(ssid);
                        }
                    }
                });
                // Only OK persists the choices, replacing the saved set with a copy of selected;
                // Cancel leaves preferences untouched.
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceHelper.putStringSet("pref_wifi_devices_startup",
                                new HashSet<String>(selected));
                    }
                });
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                return dialog.create();
            }
        } catch (Exception e) {
            AppUtils.logException(e, "WiFiStrengthListener", "Exception in WiFiStrengthListener.getWifiSSIDDialog()");
        }
        // Any exception while building is logged, and the caller gets null.
        return null;
    }
}

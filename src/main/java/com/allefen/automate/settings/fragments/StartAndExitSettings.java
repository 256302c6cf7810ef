/*
 * Builds the start-and-exit settings screen from R.xml.settings_startup, and in applyPremiumLock
 * gives each preference its entries, summary and listeners according to its key. The Bluetooth and
 * Wi-Fi multi-choice lists are filled from the bonded devices and the last Wi-Fi scan results.
 * They are filled once when the preference is set up and again on each click, and negative return
 * codes are turned into toasts. Preferences that need a system permission record
 * pendingPreferenceKey before starting the matching system screen for a result, and they skip the
 * request while a key is already pending. The app-picker dialog shares the injected
 * shortcutRepository with a local broadcast receiver, which refreshes the grid when the app list
 * finishes loading.
 */
package com.allefen.automate.settings.fragments;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.AppUtils;
import com.allefen.automate.launcher.BatteryReceiver;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.shortcuts.ShortcutsLoadTask;
import com.allefen.automate.shortcuts.ShortcutsManager;
import com.allefen.automate.ui.AppListAdapter;

import de.mrapp.android.preference.MultiChoiceListPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class StartAndExitSettings
        extends BasePrefsFragment {

    /**
     * Supplies the installed-app list for the picker dialog, and is handed to ShortcutsLoadTask
     * when that list is empty.
     */
    @Inject
    ShortcutsManager shortcutRepository;

    /**
     * Fills the preference with the names of the bonded Bluetooth devices, using each name as both
     * the shown entry and the stored value. Returns -1 only when there are no bonded devices and
     * the preference's dialog exists, after dismissing that dialog. Otherwise it returns 0,
     * including when the adapter is missing (entries left unchanged) and after an exception, which
     * is logged.
     */
    private int setupPairedBluetoothDevices(MultiChoiceListPreference preference) {
        try {
            // Setup the bluetooth devices to choose from
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                // The array is sized from the set so the loop index fills it exactly; with three
                // bonded devices, i runs from 0 to 2.
                CharSequence[] deviceNames = new CharSequence[devices.size()];
                int i = 0;
                for (BluetoothDevice device : devices) {
                    deviceNames[i] = device.getName();
                    i++;
                }

                // With no devices and no dialog, the code goes on to set empty entries and still
                // returns 0.
                if (deviceNames.length == 0 && preference.getDialog() != null) {
                    preference.getDialog().dismiss();
                    return -1;
                }

                preference.setEntries(deviceNames);
                preference.setEntryValues(deviceNames);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception in StartAndExitSettings.setupPairedBluetoothDevicesDialog()");
        }

        return 0;
    }

    /**
     * Fills the preference with the SSIDs from the Wi-Fi manager's last scan results, as both
     * entries and values. Returns -3 when no manager is obtained while AppUtils.isWifiAvailable()
     * is true, and -2 when neither location permission is held. Returns -1 when the scan list is
     * empty, after dismissing an existing dialog, and 0 on success or after a logged exception.
     */
    private int setupWifiNetworks(MultiChoiceListPreference preference) {
        try {
            WifiManager wifiManager = (WifiManager)AutoMateApplication.getContext()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null && AppUtils.isWifiAvailable()) {
                preference.getDialog().dismiss();
                return -3;
            }

            // The permission check runs before the scan results are read; on -2 the entries stay
            // as they were.
            if (!AppUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !AppUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return -2;
            }

            List<ScanResult> networks = wifiManager.getScanResults();
            if (networks.size() > 0) {
                CharSequence[] networkNames = new CharSequence[networks.size()];
                // Entries follow the scan-result order one to one, without merging equal SSIDs.
                for (int i = 0; i < networks.size(); i++) {
                    networkNames[i] = networks.get(i).SSID;
                }

                preference.setEntries(networkNames);
                preference.setEntryValues(networkNames);
            } else {
                if (preference.getDialog() != null) {
                    preference.getDialog().dismiss();
                }

                return -1;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception in StartAndExitSettings.setupWifiNetworkDialog()");
        }

        return 0;
    }

    /**
     * Runs the base-class lock first, then configures the preference by key. The key is turned
     * into a case number so that several keys can share a branch. Keys not listed keep -1 and get
     * no extra setup. An exception from the casts or lookups below is logged, and the preference
     * may then be only partly configured.
     */
    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);

        try {
            int value = -1;
            switch(preference.getKey()) {
                case "pref_bluetooth_devices_startup":
                    value = 0;
                    break;
                case "pref_bluetooth_devices_exit":
                    value = 1;
                    break;
                case "pref_screen_brightness":
                    value = 2;
                    break;
                case "pref_screen_brightness_night":
                    value = 3;
                    break;
                case "pref_media_init_volume":
                    value = 4;
                    break;
                case "pref_wifi_devices_startup":
                    value = 5;
                    break;
                case "pref_wifi_devices_exit":
                    value = 6;
                    break;
                case "pref_launch_on_charger_method":
                    value = 7;
                    break;
                case "pref_exit_on_charger_method":
                    value = 8;
                    break;
                case "pref_lock_screen_on_exit":
                    value = 9;
                    break;
                case "pref_start_app_on_launch":
                    value = 10;
                    break;
            }

            switch (value) {
                case 0:
                case 1:
                    // Entries are filled once now and again on every click, so devices bonded
                    // later also appear.
                    setupPairedBluetoothDevices((MultiChoiceListPreference)preference);
                    preference.setOnPreferenceClickListener(clicked -> {
                        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        // Check if bluetooth is available
                        if (adapter == null) {
                            // Without an adapter, the listener shows the toast, closes any open
                            // dialog and returns false.
                            AppUtils.showToastFromResource(R.string.bluetooth_unavailable);
                            Dialog bluetoothDialog = ((MultiChoiceListPreference)clicked).getDialog();
                            if (bluetoothDialog != null) {
                                bluetoothDialog.dismiss();
                            }
                            return false;
                        }

                        // If bluetooth is not enabled or is enabled and discovering, request enabling it
                        if (!adapter.isEnabled()
                                || (adapter.isEnabled() && adapter.isDiscovering())) {
                            // The key is recorded and the enable request started only when no
                            // other request is pending; the result comes back to the activity with
                            // request code 10100. A click while a request is pending does nothing
                            // more than return true.
                            if (pendingPreferenceKey == null) {
                                pendingPreferenceKey = clicked.getKey();
                                Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                getActivity().startActivityForResult(enableAdapter, 10100);
                            }
                        } else {
                            // Only -1 gets a message; a result of 0 needs none.
                            int error = setupPairedBluetoothDevices((MultiChoiceListPreference)clicked);
                            switch (error) {
                                case -1:
                                    AppUtils.showToastFromResource(R.string.no_paired_bluetooth_devices);
                                    break;
                            }
                        }

                        return true;
                    });
                    break;
                case 2:
                case 3:
                    // Both brightness keys share one change listener bound to this fragment.
                    preference.setOnPreferenceChangeListener(
                            new StartExitChangeListener(StartAndExitSettings.this));
                    break;
                case 4:
                    // The volume is stored as a float, with -1 meaning unset. The int cast
                    // truncates, so 62.8 shows as "62%", and any negative value shows the disabled
                    // text.
                    int volume = (int)SharedPrefs.getFloat("pref_media_init_volume", -1f);
                    String summary = volume >= 0
                            ? volume + "%"
                            : AppUtils.getFormattedString(R.string.gesture_disabled, new String[0]);
                    preference.setSummary(summary);
                    break;
                case 5:
                case 6:
                    setupWifiNetworks((MultiChoiceListPreference)preference);
                    preference.setOnPreferenceClickListener(clicked -> {
                        // Each click re-reads the last scan results. Both -1 and -3 give the
                        // no-networks toast, and -2 gives the location-permission toast.
                        int error = setupWifiNetworks((MultiChoiceListPreference)clicked);
                        switch (error) {
                            case -1:
                                AppUtils.showToastFromResource(R.string.no_connected_wifi_networks);
                                break;
                            case -2:
                                AppUtils.showToastFromResource(R.string.permission_location_required);
                                break;
                            case -3:
                                AppUtils.showToastFromResource(R.string.no_connected_wifi_networks);
                                break;
                        }

                        return true;
                    });
                    break;
                case 7:
                case 8:
                    // The charger-method map supplies the display text from its keys and the
                    // stored values from its values. keySet() and values() of one unchanged
                    // HashMap iterate in the same order, so position n in both arrays comes from
                    // the same mapping.
                    HashMap entries = BatteryReceiver.getChargerMethods();
                    CharSequence[] entriesValues = (CharSequence[]) entries.values().toArray(
                            new CharSequence[entries.size()]);
                    CharSequence[] entriesKeys = (CharSequence[]) entries.keySet().toArray(
                            new CharSequence[entries.size()]);

                    ((MultiChoiceListPreference) preference).setEntries(entriesKeys);
                    ((MultiChoiceListPreference) preference).setEntryValues(entriesValues);
                    break;
                case 9:
                    // When lock-on-exit is already enabled, requestDeviceAdmin is called again
                    // each time the preference is set up.
                    if (SharedPrefs.getBoolean("pref_lock_screen_on_exit", false)) {
                        requestDeviceAdmin(preference);
                    }
                    break;
                case 10:
                    // The summary shows the chosen app's label only if a package is stored and
                    // still resolves to an ApplicationInfo; otherwise the summary from the XML
                    // stays.
                    String appPackage = SharedPrefs.getString("START_APP_ON_LAUNCH_APP", (String)null);
                    if (appPackage != null) {
                        ApplicationInfo applicationInfo = AppUtils.getApplicationInfoOrNull(appPackage);
                        if (applicationInfo != null) {
                            preference.setSummary(
                                    AutoMateApplication.getContext().getPackageManager()
                                            .getApplicationLabel(applicationInfo));
                        }
                    }

                    // The validation listener is attached whether or not an app is stored.
                    preference.setOnPreferenceChangeListener(new StartExitValidationListener(this));
                    break;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception caught in StartAndExitSettings.onUpdatePreference()");
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_startup);
    }

    /**
     * Handles a switch change. When newValue is true it opens a dialog with a grid of installed
     * apps; when it is false nothing is shown. The method always returns true, so the preference
     * keeps the new value even if the dialog is cancelled. The column count comes from the grid
     * item width and the screen width through AppUtils.calculateGridColumns.
     */
    final boolean showAppPickerDialog(final Preference preference, Object newValue) {

        if ((Boolean) newValue) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final int itemSize = AppUtils.getDimensionPixels(R.dimen.apps_grid_item_width);
            int columns = AppUtils.calculateGridColumns(
                    itemSize, AppUtils.getDisplayMetrics2().widthPixels);
            final View view = inflater.inflate(R.layout.dialog_apps, null);

            // Setup the dialog to display the app grid
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setTitle(R.string.select_application);
            final Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);

            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.app_dialog_progress);

            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.app_dialog_grid);

            // If we haven't loaded our installed apps yet, kick off the processor
            if (shortcutRepository.getAppItems().size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                new ShortcutsLoadTask(shortcutRepository).execute();
            }

            // Assemble and show the grid of apps
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));

            // On the loaded broadcast, a new adapter is built from the now-filled list and
            // replaces the one set below.
            final BroadcastReceiver loadedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AppListAdapter appListAdapter =
                            new AppListAdapter(shortcutRepository.getAppItems(), dialog, preference);
                    recyclerView.setAdapter(appListAdapter);

                    progressBar.setVisibility(View.GONE);
                }
            };

            // The receiver is passed to the dismiss listener along with this fragment.
            dialog.setOnDismissListener(new ReceiverDismissListener(this, loadedReceiver));

            // The adapter is set at once with the current list, which may still be empty while
            // loading runs.
            recyclerView.setAdapter(new AppListAdapter(shortcutRepository.getAppItems(),
                    dialog, preference));

            AppUtils.showImmersiveDialog(dialog, getActivity());

            // Only the APPS_LOADED action reaches the receiver, through the activity's
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(loadedReceiver,
                            new IntentFilter("com.allefen.automate.APPS_LOADED"));
        }

        return true;
    }

    /**
     * Removes the receiver from the same activity-scoped LocalBroadcastManager it was registered
     * with in showAppPickerDialog.
     */
    final void unregisterReceiver(BroadcastReceiver receiver, DialogInterface dialog) {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * On API 23 (M) and later, opens the system screen for granting this package the right to
     * modify system settings, using request code 16. It does so only when that right is missing
     * and no other request is pending; earlier versions skip the check. It returns true in every
     * case, so the change is accepted before the user decides.
     */
    final boolean requestWriteSettings(Preference preference, Object newValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity()) && pendingPreferenceKey == null) {
                pendingPreferenceKey = preference.getKey();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" +  getActivity().getPackageName()));
                getActivity().startActivityForResult(intent, 16);
            }
        }

        return true;
    }
}

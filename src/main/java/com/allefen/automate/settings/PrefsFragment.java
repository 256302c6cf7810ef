/*
 * Runs a settings screen built from a preference XML resource, whose id must be given through
 * setLayoutResourceId before onCreate inflates it. After inflation, and on every later preference
 * change while the fragment is resumed, updatePrefs reads stored values through Prefs into
 * summaries, enables or disables entries, and attaches click or change listeners. Those listeners
 * open dialogs, system permission screens, an image picker, a place search or outside pages.
 * Results come back through onActivityResult, keyed by the request-code constants, where picked
 * images are scaled and saved, addresses stored, and toggles unticked if a permission was refused.
 * Backup and restore go through a lazily built Drive client: the chosen action waits in
 * currentDriveAction until it is connected, then runs and is reset.
 */
package com.allefen.automate.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.bluetooth.PairedDevices;
import com.allefen.automate.calendar.CalendarLoader;
import com.allefen.automate.launcher.HeadsetMonitoringService;
import com.allefen.automate.lib.YWeatherGetter4a.NetworkUtils;
import com.allefen.automate.maps.GoogleMapUtils;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.music.SupportedMediaPlayers;
import com.allefen.automate.network.WiFiStrengthListener;
import com.allefen.automate.notifications.NotificationConstants;
import com.allefen.automate.settings.GoogleDrive.BackupSharedPrefTask;
import com.allefen.automate.settings.GoogleDrive.RestoreSharedPrefTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Serves as its own shared-preference change listener, registered in onResume and removed in
 * onPause, and as the connection and failure callback target that getGoogleApiClient passes to the
 * Drive client builder, so one instance links the screen, the stored values and the Drive flow.
 */
public class PrefsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String LOGTAG = "PrefsFragment";
    /**
     * Request codes for startActivityForResult. They must stay distinct from each other and from
     * the literals 15 and 16 used for the overlay and write-settings screens, because
     * onActivityResult tells results apart by request code alone.
     */
    public static final int REQ_CODE_PICK_IMAGE_DAY = 10010;
    public static final int REQ_CODE_PICK_IMAGE_NIGHT = 10011;
    public static final int REQ_CODE_PICK_IMAGE_SPLASH = 10012;
    public static final int REQ_ENABLE_BT = 10100;
    public static final int REQ_PLACE_SEARCH_HOME = 10200;
    public static final int REQ_PLACE_SEARCH_WORK = 10201;
    public static final int REQ_DEVICE_ADMIN = 10300;
    public static final int REQUEST_DRIVE_SHARED_PREF_BACKUP = 10403;
    public static final int REQUEST_DRIVE_SHARED_PREF_RESTORE = 10404;

    private static final String[] SCOPES = {"https://www.googleapis.com/auth/drive.appdata"};
    /**
     * Null until a backup, restore or resolution result first needs it; getGoogleApiClient builds
     * it once, and onDestroy disconnects it if it exists.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Given to startResolutionForResult in onConnectionFailed; when a result with this code
     * returns OK, onActivityResult connects the client again.
     */
    public static final int REQUEST_DRIVE_RESOLVE_ERROR = 10402;
    /**
     * The Drive action waiting for a connection: REQUEST_DRIVE_SHARED_PREF_BACKUP,
     * REQUEST_DRIVE_SHARED_PREF_RESTORE, or -1 when none is pending. The click handlers set it
     * before connecting, and performCurrentDriveAction resets it to -1 after each run, so a later
     * reconnect does not repeat the action.
     */
    private int currentDriveAction = -1;

    /**
     * Preference XML resource id read once in onCreate; it has to be set before then, or the
     * inflation there fails.
     */
    private int resourceId;

    /**
     * Has effect only when called before onCreate, since the id is read nowhere else.
     */
    public void setLayoutResourceId(int id) {
        resourceId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from inflation or from the first updatePrefs pass is printed and
        // swallowed, so a bad resource leaves a partly built screen instead of crashing the host
        // activity.
        try{
            addPreferencesFromResource(resourceId);
            // Calls the change handler once by hand with no real key; the handler ignores both
            // arguments and just runs updatePrefs, so summaries and listeners are in place before
            // the listener is registered in onResume.
            onSharedPreferenceChanged(null, "");
            updatePrefs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so summaries refresh on stored changes only while
        // the screen is showing.
        if(getPreferenceScreen() != null && getPreferenceScreen().getSharedPreferences() != null)
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only when this screen holds the clear-recent-searches checkbox and it is ticked are the
        // stored searches emptied on leaving. The flag is then put back to false, so each tick
        // clears once rather than on every pause.
        Preference p = findPreference("pref_recent_search_clear");
        if(p != null && Prefs.getBoolean("pref_recent_search_clear", false)) {
            Prefs.putString("RECENT_SEARCHES", "");
            Prefs.putBoolean("pref_recent_search_clear", false);
        }

        // Mirrors the null checks in onResume, so a screen that failed to inflate is skipped in
        // both places.
        if(getPreferenceScreen() != null && getPreferenceScreen().getSharedPreferences() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // The client exists only if a Drive action or resolution result made getGoogleApiClient
        // build it; it is disconnected here, before super.onDestroy, so it does not outlive the
        // fragment.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updatePrefs();
    }

    private void disablePremiumPrefs() {
        // Every listed entry is enabled or disabled together from the single gold check, so
        // non-gold users see them greyed out. Names not on the inflated screen give null and are
        // skipped.
        boolean enabled = AppUtils.hasGold();
        String[] premiumPrefs = new String[] { "pref_background_day", "pref_background_night", "pref_background_splash",
                "pref_background_reset", "pref_set_as_launcher", "pref_set_as_launcher_car_mode", "pref_home_screen_on_home",
                "pref_media_volume_enable", "pref_startup_bluetooth_on", "pref_rotation_lock_on_start", "pref_startup_wifi_off",
                "pref_screen_birghtness_enable", "pref_background_reset", "pref_enable_gestures", "pref_show_traffic_cams",
                "pref_alert_traffic_redlight_cams", "pref_alert_traffic_speed_cams" };
        for(String prefString : premiumPrefs) {
            Preference p = findPreference(prefString);
            if(p != null)
                p.setEnabled(enabled);
        }
    }

    private void updatePrefs() {
        disablePremiumPrefs();  //always update list of disabled premium preferences

        // Shows the stored voicemail number as the summary, or an empty summary when none is
        // stored.
        Preference p = findPreference("pref_voicemail_number");
        if(p != null) {
            p.setSummary(Prefs.getString("pref_voicemail_number", ""));
        }

        p = findPreference("pref_speed_units");
        if(p != null) {
            String speedUnits;
            // The stored boolean true, also the default when unset, means kilometres per hour;
            // false means miles per hour.
            if(Prefs.getBoolean("pref_speed_units", true))
                speedUnits = getString(R.string.kmph);
            else
                speedUnits = getString(R.string.mph);
            p.setSummary(speedUnits);
        }

        p = findPreference("pref_auto_reply_message");
        if(p != null) {
            p.setSummary(Prefs.getString("pref_auto_reply_message", getString(R.string.automate_reply_default)));
        }

        p = findPreference("pref_headphone_connect_start");
        if(p != null) {
            // Only switching on can start the headset monitoring service, and only when its
            // running flag is clear; switching off leaves the service alone. Returning true lets
            // the checkbox store the new value.
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if((boolean)newValue) {
                        if(!HeadsetMonitoringService.running) {
                            HeadsetMonitoringService.startService(getActivity());
                        }
                    }
                    return true;
                }
            });
        }

        // Same handling as the connect toggle: both headset options rely on the one monitoring
        // service, so either being turned on starts it if it is not running.
        p = findPreference("pref_headphone_disconnect_exit");
        if(p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if((boolean)newValue) {
                        if(!HeadsetMonitoringService.running) {
                            HeadsetMonitoringService.startService(getActivity());
                        }
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_voice_volume");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Each radio tap below writes the new level straight away, so the level at
                    // opening is kept here for Cancel to restore; OK has no handler and keeps the
                    // last tap.
                    final int initialVolumeLevel = Prefs.getInt("pref_voice_volume", 1);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The stored level is the index into this array, so the default 1 preselects
                    // the middle entry and 0 to 2 is the valid range.
                    final CharSequence[] degrees = {
                            getString(R.string.voice_volume_soft),
                            getString(R.string.voice_volume_normal),
                            getString(R.string.voice_volume_loud),
                    };
                    int selectedVolumeLevel = Prefs.getInt("pref_voice_volume", 1);
                    builder.setTitle(R.string.pref_voice_volume);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Prefs.putInt("pref_voice_volume", initialVolumeLevel);
                        }
                    });
                    builder.setPositiveButton(R.string.ok, null);
                    builder.setSingleChoiceItems(degrees, selectedVolumeLevel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Prefs.putInt("pref_voice_volume", i);
                        }
                    });
                    AppUtils.showDialogRetainImmersive(builder.create(), getActivity());
                    return true;
                }
            });
        }

        p = findPreference("pref_lock_screen_on_exit");
        if(p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning on checks whether this app's DeviceAdmin receiver is active and, if
                    // not, opens the system request to add it. A refusal returns under
                    // REQ_DEVICE_ADMIN, where the box is unticked again; turning off does nothing
                    // here.
                    if ((boolean)newValue) {
                        DevicePolicyManager deviceManger = (DevicePolicyManager) getActivity().getSystemService(Activity.DEVICE_POLICY_SERVICE);
                        ComponentName componentName = new ComponentName(getActivity(), DeviceAdmin.class);
                        boolean active = deviceManger.isAdminActive(componentName);
                        if (!active) {
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                            startActivityForResult(intent, REQ_DEVICE_ADMIN);
                        }
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_bluetooth_devices_startup_on");
        if(p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // With no adapter the toggle still turns on after a toast. An adapter that is
                    // on and not discovering shows the paired-device dialog at once; otherwise the
                    // enable request is sent, and the dialog follows from onActivityResult only if
                    // that returns OK.
                    if ((boolean)o) {
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter == null)
                            AppUtils.showToast(getActivity(), R.string.bluetooth_unavailable);
                        else {
                            if (mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isDiscovering()) {
                                AppUtils.showDialogRetainImmersive(PairedDevices.getDevicesDialog(getActivity()), getActivity());
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQ_ENABLE_BT);
                            }
                        }
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_wifi_devices_startup_on");
        if(p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if ((boolean)o) {
                        // The helper may return null, in which case no dialog is shown but the new
                        // value is still accepted.
                        AlertDialog dialog = WiFiStrengthListener.getWifiSSIDDialog(getActivity());
                        if(dialog != null) {
                            AppUtils.showDialogRetainImmersive(dialog, getActivity());
                        }
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_screen_birghtness_enable");
        if(p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // From API 23 on, changing system brightness needs the write-settings grant.
                    // If it is missing, the system screen opens under request code 16, and
                    // onActivityResult unticks the box if the grant is still absent on return.
                    if ((boolean)o && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(getActivity())) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 16);
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_enabled_calendars");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.showDialogRetainImmersive(CalendarLoader.getAllCalendarsDialog(getActivity()), getActivity());
                    return true;
                }
            });
        }

        p = findPreference("pref_calendar_options");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.showDialogRetainImmersive(CalendarLoader.getCalendarOptionsDialog(getActivity()), getActivity());
                    return true;
                }
            });
        }

        p = findPreference("pref_default_media_player");
        if(p != null) {
            final PackageManager pm = getActivity().getPackageManager();
            // Summary shows the label of the app whose package is stored. With an empty or unknown
            // package the helper gives null and the summary from the XML stays.
            ApplicationInfo currentPlayer = MusicUtils.packageNameToApplicationInfo(Prefs.getString("pref_default_media_player", ""), pm);
            if (currentPlayer != null) {
                p.setSummary(currentPlayer.loadLabel(pm));
            }
            final Preference pFinal = p;
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.showDialogRetainImmersive(SupportedMediaPlayers.getMediaAppsDialog(getActivity(), pFinal), getActivity());
                    return true;
                }
            });
        }

        p = findPreference("pref_degree_celcius");
        if(p != null) {
            // Stored true, also the default, shows the Celsius label; false shows Fahrenheit.
            p.setSummary(Prefs.getBoolean("pref_degree_celcius", true) ?
                    getString(R.string.celsius) : getString(R.string.fahrenheit));
        }

        p = findPreference("pref_sunrise_time_manual_set");
        if(p != null) {
            final Preference pFinal = p;
            // The summary changes only when the manual flag is set, and then shows the manual
            // time. The automatic time is read here, once per updatePrefs pass, and reused when
            // the flag is later switched off.
            final boolean isManualSet = Prefs.getBoolean("pref_sunrise_time_manual_set", false);
            final String autoSunTime = Prefs.getString("pref_sunrise_time", "6:00 am");
            final String manualSunTime = Prefs.getString("pref_sunrise_time_manual", "6:00 am");

            if (Prefs.getBoolean("pref_sunrise_time_manual_set", false)) {
                p.setSummary(isManualSet ? manualSunTime : autoSunTime);
            }

            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Switching on opens the time picker for sunrise, the true argument; switching
                    // off shows the automatic sunrise time read when updatePrefs last ran.
                    if ((boolean) newValue) {
                        SettingsUtils.showTimeDialogForSunriseSunset(true, getActivity(), pFinal);
                    } else {
                        pFinal.setSummary(autoSunTime);
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_sunset_time_manual_set");
        if(p != null) {
            final Preference pFinal = p;
            final boolean isManualSet = Prefs.getBoolean("pref_sunset_time_manual_set", false);
            final String autoSunTime = Prefs.getString("pref_sunset_time", "6:00 pm");
            final String manualSunTime = Prefs.getString("pref_sunset_time_manual", "6:00 pm");

            if (Prefs.getBoolean("pref_sunset_time_manual_set", false)) {
                p.setSummary(isManualSet ? manualSunTime : autoSunTime);
            }

            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // false picks the sunset picker. Switching off reads the automatic sunset time
                    // afresh at that moment before showing it.
                    if ((boolean) newValue) {
                        SettingsUtils.showTimeDialogForSunriseSunset(false, getActivity(), pFinal);
                    } else {
                        String autoSunTime = Prefs.getString("pref_sunset_time", "6:00 pm");
                        pFinal.setSummary(autoSunTime);
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_speed_limit_enable");
        if(p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // The disclaimer shows on the first change only, in either direction, because
                    // its flag is stored false right after showing; the change is accepted either
                    // way.
                    if(Prefs.getBoolean("SPEED_LIMIT_SHOW_DISCLAIMER", true)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.speed_limit_disclaimer))
                                .setTitle(getString(R.string.disclaimer))
                                .setPositiveButton(R.string.ok, null)
                                .setCancelable(true);
                        AppUtils.showDialogRetainImmersive(builder.create(), getActivity());
                        Prefs.putBoolean("SPEED_LIMIT_SHOW_DISCLAIMER", false);
                    }

                    return true;
                }
            });
        }

        p = findPreference("pref_speed_alert_when_over");
        if(p != null) {
            final String speedUnits;
            final SeekBarPreference seekBarPref = (SeekBarPreference)p;
            // The right-hand unit label is a percent sign or the current speed unit. Tapping it
            // flips the stored flag and the label: with km/h units and the flag false the label
            // reads km/h, and one tap stores true and shows %.
            boolean usePercentage = Prefs.getBoolean("SPEED_ALERT_UNITS_USE_PERCENTAGE", false);
            if(Prefs.getBoolean("pref_speed_units", true)) {
                speedUnits = getString(R.string.kmph);
            }
            else {
                speedUnits = getString(R.string.mph);
            }
            seekBarPref.setUnitsRightText(usePercentage ? "%" : speedUnits);
            seekBarPref.setUnitsRightTextOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean usePercentage = Prefs.getBoolean("SPEED_ALERT_UNITS_USE_PERCENTAGE", false);
                    // Plain toggle of the stored flag; the result is written back and drives the
                    // new label.
                    usePercentage = usePercentage ? false : true;
                    Prefs.putBoolean("SPEED_ALERT_UNITS_USE_PERCENTAGE", usePercentage);
                    seekBarPref.setUnitsRightText(usePercentage ? "%" : speedUnits);
                }
            });
        }

        p = findPreference("pref_force_rotation");
        if(p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Picking an orientation needs the overlay grant on API 23 and up. Without it
                    // the grant screen opens under request code 15 and the orientation dialog is
                    // not shown in that case; with it, or on older devices, the dialog opens
                    // directly.
                    if ((boolean) newValue) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(getActivity())) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intent, 15);
                        }
                        else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            final CharSequence[] degrees = {
                                    getString(R.string.portrait),
                                    getString(R.string.landscape),
                                    getString(R.string.reversed_portrait),
                                    getString(R.string.reversed_landscape),
                            };

                            // Stored index 0 to 3 follows the order of the array above, so the
                            // default 0 preselects portrait; each tap writes at once and the
                            // dialog has no buttons.
                            int selectedDegree = Prefs.getInt("pref_preferred_orientation", 0);
                            builder.setTitle(R.string.pref_force_rotation);
                            builder.setSingleChoiceItems(degrees, selectedDegree, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Prefs.putInt("pref_preferred_orientation", i);
                                }
                            });
                            AppUtils.showDialogRetainImmersive(builder.create(), getActivity());
                        }
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_floating_widget_enabled");
        if(p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Uses the same overlay grant and request code 15 as forced rotation, so on a
                    // refusal the result handler unticks both toggles.
                    if ((boolean) newValue && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !android.provider.Settings.canDrawOverlays(getActivity())) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 15);
                    }

                    return true;
                }
            });
        }

        p = findPreference("pref_home_addr");
        if(p != null) {
            final EditTextPreference pFinal = (EditTextPreference)p;
            // The framework opens the text dialog before this listener runs, so getDialog is
            // already showing. When online it is dismissed in favour of the place search overlay,
            // whose pick is saved under REQ_PLACE_SEARCH_HOME; offline the text dialog stays for
            // typing by hand.
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        boolean isConnected = NetworkUtils.isConnected(getActivity());

                        if(isConnected) {
                            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(getActivity());
                            startActivityForResult(intent, REQ_PLACE_SEARCH_HOME);
                            pFinal.getDialog().dismiss();
                        }
                    } catch (GooglePlayServicesRepairableException e) {
                        // Play services errors are only printed; as dismiss comes after the build,
                        // the text dialog stays open in that case.
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // Summary shows the stored home address, or none when unset.
            String homeAddr = Prefs.getString("pref_home_addr", null);
            findPreference("pref_home_addr").setSummary(homeAddr);
        }

        p = findPreference("pref_backup_settings");
        if(p != null) {
            // The default -1 means no backup was ever recorded, so only a positive stored time in
            // milliseconds produces the last-synced summary.
            if (Prefs.getLong("LAST_BACKUP_TIME", -1) > 0) {
                // HH is the 24-hour field, so a time of 14:05:09 shows as 14:05:09.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String dateString =
                        formatter.format(new Date(Prefs.getLong("LAST_BACKUP_TIME", -1)));
                p.setSummary(getString(R.string.pref_backup_settings_last_synced,
                        dateString));
            }

            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The action is recorded before connecting because, when the client is not yet
                    // connected, it is run later from onConnected rather than here.
                    currentDriveAction = REQUEST_DRIVE_SHARED_PREF_BACKUP;
                    connectAndPerformCurrentDriveAction(REQUEST_DRIVE_SHARED_PREF_BACKUP);
                    return true;
                }
            });
        }

        p = findPreference("pref_restore_settings");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Restore starts only after the user confirms the warning; OK then records and
                    // starts the restore the same way as backup, and Cancel does nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.pref_restore_settings);
                    builder.setMessage(R.string.pref_restore_warning);
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            currentDriveAction = REQUEST_DRIVE_SHARED_PREF_RESTORE;
                            connectAndPerformCurrentDriveAction(REQUEST_DRIVE_SHARED_PREF_RESTORE);
                        }
                    });
                    AppUtils.showDialogRetainImmersive(builder.create(), getActivity());
                    return true;
                }
            });
        }

        p = findPreference("pref_work_addr");
        if(p != null) {
            final EditTextPreference pFinal = (EditTextPreference)p;
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        boolean isConnected = NetworkUtils.isConnected(getActivity());

                        if(isConnected) {
                            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(getActivity());
                            startActivityForResult(intent, REQ_PLACE_SEARCH_WORK);
                            // Same flow as the home address, with results saved under
                            // REQ_PLACE_SEARCH_WORK and the work address key.
                            pFinal.getDialog().dismiss();
                        }
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            String workAddr = Prefs.getString("pref_work_addr", null);
            findPreference("pref_work_addr").setSummary(workAddr);
        }

        if(findPreference("pref_home_title") != null) {
            // Summary shows the stored home title, falling back to the app name.
            String workAddr = Prefs.getString("pref_home_title", getString(R.string.app_name));
            findPreference("pref_home_title").setSummary(workAddr);
        }

        p = findPreference("pref_auto_read_message_apps");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Builds two lists that stay in step: package ids and display labels, with the
                    // SMS entry first and then every known messaging app that is installed, so
                    // index i means the same app in both.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    ArrayList<CharSequence> messagingAppPackages = new ArrayList<>();
                    ArrayList<CharSequence> messagingAppNames = new ArrayList<>();

                    //add built-in SMS exception
                    messagingAppPackages.add("SMS_APP");
                    messagingAppNames.add("SMS");

                    for(String app : NotificationConstants.MESSAGING_APPS) {
                        PackageInfo packageInfo = AppUtils.getPackageInfo(app, getActivity());
                        if (packageInfo != null) {
                            messagingAppPackages.add(app);
                            messagingAppNames.add(packageInfo.applicationInfo.loadLabel(
                                    getActivity().getPackageManager()));
                        }
                    }

                    final CharSequence[] messagingAppsPackagesArray =
                            messagingAppPackages.toArray(new CharSequence[messagingAppPackages.size()]);
                    CharSequence[] messagingAppsNamesArray =
                            messagingAppNames.toArray(new CharSequence[messagingAppNames.size()]);
                    boolean[] receiveMessageNotifs = new boolean[messagingAppNames.size()];

                    // The default set is every known messaging app plus SMS, so with nothing
                    // stored every listed entry starts ticked.
                    final Set<String> allMessagingApps = new HashSet<>(Arrays.asList(NotificationConstants.MESSAGING_APPS));
                    allMessagingApps.add("SMS_APP");   //add built-in SMS exception
                    Set<String> enabledApps = Prefs.getStringSet("pref_auto_read_message_apps",
                            allMessagingApps);

                    // Check states come from the stored set by package id, matching the order of
                    // the lists.
                    for(int x = 0; x < messagingAppsPackagesArray.length; x++) {
                        receiveMessageNotifs[x] = enabledApps.contains(messagingAppsPackagesArray[x].toString());
                    }

                    builder.setTitle(R.string.pref_auto_read_message_apps);
                    builder.setMultiChoiceItems(messagingAppsNamesArray, receiveMessageNotifs,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                                    // Each tick or untick reads the stored set, adds or removes
                                    // that one package id, and writes the whole set back straight
                                    // away.
                                    Set<String> enabledApps = Prefs.getStringSet("pref_auto_read_message_apps",
                                            allMessagingApps);
                                    if(b == true &&
                                            !enabledApps.contains(messagingAppsPackagesArray[i])) {
                                        enabledApps.add(messagingAppsPackagesArray[i].toString());
                                    }
                                    else {
                                        enabledApps.remove(messagingAppsPackagesArray[i].toString());
                                    }
                                    Prefs.putStringSet("pref_auto_read_message_apps", enabledApps);
                                }
                            });
                    builder.setPositiveButton(getString(R.string.ok), null);
                    AppUtils.showDialogRetainImmersive(builder.create(), getActivity());
                    return false;
                }
            });
        }

        p = findPreference("pref_clear_all");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.pref_clear_all);
                    builder.setMessage(R.string.pref_clear_all_warning);
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Clears every stored setting at once, then confirms with a toast; the
                            // entries on screen are not rebuilt here.
                            Prefs.clearAll();
                            AppUtils.showToast(getActivity(), R.string.all_settings_cleared);
                        }
                    });
                    AppUtils.showDialogRetainImmersive(builder.create(), getActivity());
                    return true;
                }
            });
        }

        p = findPreference("pref_about");
        if(p != null) {
            // Summary and web view title both show the app name and version.
            p.setSummary(AppUtils.getAppNameAndVersion(getActivity()));
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens a page bundled in the app assets, so it works offline.
                    SettingsUtils.showWebView(getActivity(), AppUtils.getAppNameAndVersion(getActivity()),
                            "file:///android_asset/about.html");
                    return true;
                }
            });
        }

        p = findPreference("pref_faq");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SettingsUtils.showWebView(getActivity(), getActivity().getString(R.string.pref_faq),
                            "http://vendor.example/automate/faq.html");
                    return true;
                }
            });
        }

        p = findPreference("pref_donate");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SettingsUtils.showWebView(getActivity(), getActivity().getString(R.string.pref_donate),
                            "http://vendor.example/donate.html");
                    return true;
                }
            });
        }

        p = findPreference("pref_follow_development");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Checks for a detached fragment before starting the outside viewer, which
                    // would otherwise fail on a null activity.
                    Activity a = getActivity();
                    if (a != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://community.example/automate"));
                        a.startActivity(intent);
                    }
                    return true;
                }
            });
        }

        p = findPreference("pref_rate");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.openPlayStorePackage(getActivity(), "com.allefen.automate");
                    return true;
                }
            });
        }

        p = findPreference("pref_get_premium");
        if(p != null) {
            // For gold users the entry is greyed out with an already-premium summary. The click
            // listener is attached either way, but a disabled entry does not get clicks.
            if(AppUtils.hasGold()) {
                p.setEnabled(false);
                p.setSummary(getActivity().getResources().getString(R.string.already_premium));
            }
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.launchPremium(getActivity());
                    return true;
                }
            });
        }

        p = findPreference("pref_show_tutorial_screen");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.launchTutorial(getActivity());
                    return true;
                }
            });
        }

        p = findPreference("pref_background_day");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Each background entry uses its own request code, so onActivityResult knows
                    // which file name and key the picked image belongs to.
                    launchImagePicker(REQ_CODE_PICK_IMAGE_DAY);
                    return true;
                }
            });
        }

        p = findPreference("pref_background_night");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    launchImagePicker(REQ_CODE_PICK_IMAGE_NIGHT);
                    return true;
                }
            });
        }

        p = findPreference("pref_background_splash");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    launchImagePicker(REQ_CODE_PICK_IMAGE_SPLASH);
                    return true;
                }
            });
        }

        p = findPreference("pref_background_reset");
        if(p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Stores null for each of the three path keys that saveImage fills, which is
                    // what resets all backgrounds together.
                    Prefs.putString("BACKGROUND_DAY_FILEPATH", null);
                    Prefs.putString("BACKGROUND_NIGHT_FILEPATH", null);
                    Prefs.putString("BACKGROUND_SPLASH_FILEPATH", null);
                    AppUtils.showToast(getActivity(), R.string.wallpapers_reset);
                    return true;
                }
            });
        }

        p = findPreference("pref_immersive_mode");
        if(p != null) {
            // Immersive mode needs API 19, KitKat, so older devices see the entry disabled.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                p.setEnabled(false);
        }

        p = findPreference("pref_show_status_bar");
        if(p != null) {
            // Below KitKat the status bar option is always usable. From KitKat on it is usable
            // only while immersive mode is off, read with true as default, so by default it starts
            // greyed out.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                p.setEnabled(true);
            else
                p.setEnabled(!Prefs.getBoolean("pref_immersive_mode", true));
        }

        p = findPreference("pref_choose_theme");
        if (p != null) {
            // Value 1 pins the light theme and 2 the dark one; both store false for the manual
            // sunrise and sunset flags and grey those entries. Value 3 enables them so the theme
            // follows sun times. Null or any other value changes nothing, but the summary is still
            // refreshed.
            String mode = ((ListPreference)p).getValue();
            Preference pSunrise = findPreference("pref_sunrise_time_manual_set");
            Preference pSunset = findPreference("pref_sunset_time_manual_set");

            if (mode != null) {
                if(mode.equals("1")) {    //day
                    Prefs.putBoolean("pref_theme_dark", false);
                    Prefs.putBoolean("pref_sunrise_time_manual_set", false);
                    Prefs.putBoolean("pref_sunset_time_manual_set", false);
                    pSunrise.setEnabled(false);
                    pSunset.setEnabled(false);
                } else if(mode.equals("2")) { //night
                    Prefs.putBoolean("pref_theme_dark", true);
                    Prefs.putBoolean("pref_sunrise_time_manual_set", false);
                    Prefs.putBoolean("pref_sunset_time_manual_set", false);
                    pSunrise.setEnabled(false);
                    pSunset.setEnabled(false);
                } else if(mode.equals("3")) { //sunrise/sunset
                    pSunrise.setEnabled(true);
                    pSunset.setEnabled(true);
                }
            }

            //update summary to reflect changes
            p.setSummary(((ListPreference)p).getEntry());
        }

        p = findPreference("pref_enable_gestures");
        if(p != null) {
            // With no proximity sensor, the gesture toggle refuses every change by returning
            // false, disables itself and shows a toast. With a sensor no listener is set and the
            // checkbox behaves normally.
            final SensorManager sensorManager =
                    (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
            Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if(proximity == null) {
                final Preference pFinal = p;
                p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        pFinal.setEnabled(false);
                        AppUtils.showToast(getActivity(), R.string.proximity_sensor_unavailable);
                        return false;
                    }
                });
            }
        }

        p = findPreference("pref_gestures_hover");
        if (p != null) {
            // Each gesture list shows its selected entry's label as the summary, or none when
            // nothing is selected.
            p.setSummary(((ListPreference)p).getEntry());
        }

        p = findPreference("pref_gestures_single_wave");
        if (p != null) {
            p.setSummary(((ListPreference)p).getEntry());
        }

        p = findPreference("pref_gestures_double_wave");
        if (p != null) {
            p.setSummary(((ListPreference)p).getEntry());
        }

        p = findPreference("pref_nav_app");
        if(p != null) {
            final PackageManager pm = getActivity().getPackageManager();
            // Defaults to the maps package. Certain stored ids stand for apps that come under
            // several package names, so each such id goes through its own helper to get the
            // package name used for the label lookup.
            String navApp = Prefs.getString("pref_nav_app", "com.google.android.apps.maps"); //init as google maps
            if("com.alk.copilot.mapviewer".equals(navApp)) { //account for possible range of copilot package names
                navApp = GoogleMapUtils.getCorrectCopilotPackageName(getActivity());
            } else if("com.navigon.navigator_checkout_na".equals(navApp)) { //account for possible range of navigon package names
                navApp = GoogleMapUtils.getCorrectNavigonPackageName(getActivity());
            } else if("com.sygic.aura".equals(navApp)) { //account for possible range of sygic package names
                navApp = GoogleMapUtils.getCorrectSygicPackageName(getActivity());
            } else if("net.osmand".equals(navApp)) { //account for possible range of osmand package names
                navApp = GoogleMapUtils.getCorrectOsmAndPackageName(getActivity());
            } else if("com.skobbler.forevermapngusa".equals(navApp)) { //account for possible range of scout package names
                navApp = GoogleMapUtils.getCorrectScoutPackageName(getActivity());
            } else if("com.mapswithme.maps".equals(navApp)) { //account for possible range of maps.me package names
                navApp = GoogleMapUtils.getCorrectMapsMePackageName(getActivity());
            }
            // Summary names the app through a format string; when no installed app matches, the
            // helper gives null and the summary stays unchanged.
            final ApplicationInfo navAppAI = MusicUtils.packageNameToApplicationInfo(navApp, pm);
            if (navAppAI != null) {
                p.setSummary(getString(R.string.pref_nav_app_summary, navAppAI.loadLabel(pm)));
            }
            final Preference pFinal = p;
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.showDialogRetainImmersive(GoogleMapUtils.getNavigationAppsDialog(
                            getActivity(), pFinal), getActivity());
                    return true;
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only OK results save an image or reopen the paired-device list, so a cancelled picker
        // leaves the stored background path as it was.
        if (resultCode == Activity.RESULT_OK) {
            boolean backgroundSet = false;
            switch (requestCode) {
                case REQ_CODE_PICK_IMAGE_DAY:
                    // getData is the picked content URI; a null URI makes saveImage return false,
                    // and then no toast is shown.
                    backgroundSet = saveImage(getActivity(), imageReturnedIntent.getData(), "wallpaper_day.jpg", "BACKGROUND_DAY_FILEPATH");
                    break;
                case REQ_CODE_PICK_IMAGE_NIGHT:
                    backgroundSet = saveImage(getActivity(), imageReturnedIntent.getData(), "wallpaper_night.jpg", "BACKGROUND_NIGHT_FILEPATH");
                    break;
                case REQ_CODE_PICK_IMAGE_SPLASH:
                    backgroundSet = saveImage(getActivity(), imageReturnedIntent.getData(), "wallpaper_splash.jpg", "BACKGROUND_SPLASH_FILEPATH");
                    break;
                case REQ_ENABLE_BT: {
                    // Shown only after Bluetooth was turned on from the enable request sent by the
                    // startup-devices toggle.
                    AppUtils.showDialogRetainImmersive(PairedDevices.getDevicesDialog(getActivity()), getActivity());
                    break;
                }
            }
            if (backgroundSet)
                AppUtils.showToast(getActivity(), R.string.wallpaper_set_successfully);
        }

        // This switch runs for every result code. The permission screens under codes 15 and 16 are
        // judged by checking the grant again rather than by resultCode, and the other cases test
        // resultCode themselves.
        switch (requestCode) {
            case 15:
                // Still no overlay grant: forced rotation is stored off, and both overlay toggles
                // are unticked, since either one may have opened the grant screen.
                if(!android.provider.Settings.canDrawOverlays(getActivity())) {
                    Prefs.putBoolean("pref_force_rotation", false);
                    CheckBoxPreference p = (CheckBoxPreference)findPreference("pref_force_rotation");
                    if (p != null) {
                        p.setChecked(false);
                    }

                    p = (CheckBoxPreference)findPreference("pref_floating_widget_enabled");
                    if (p != null) {
                        p.setChecked(false);
                    }

                    AppUtils.showToast(getActivity(), R.string.permission_overlay_denied);
                }
                break;
            case 16:
                // Still no write-settings grant, so the brightness toggle is stored off and
                // unticked on screen.
                if(!android.provider.Settings.System.canWrite(getActivity())) {
                    Prefs.putBoolean("pref_screen_birghtness_enable", false);
                    CheckBoxPreference p = (CheckBoxPreference)findPreference("pref_screen_birghtness_enable");
                    if (p != null) {
                        p.setChecked(false);
                    }
                    AppUtils.showToast(getActivity(), R.string.permission_settings_denied);
                }
                break;
            case PrefsFragment.REQ_PLACE_SEARCH_HOME: {
                if (resultCode == Activity.RESULT_OK) {
                    // The address, or an empty string when the place has none, is stored and shown
                    // at once as the summary.
                    Place place = PlaceAutocomplete.getPlace(getActivity(), imageReturnedIntent);

                    String s = place.getAddress() == null? "" : place.getAddress().toString();
                    Prefs.putString("pref_home_addr", s);
                    findPreference("pref_home_addr").setSummary(s);

                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(getActivity(), imageReturnedIntent);
                    Log.i(LOGTAG, "" + status.getStatusMessage());
                }
                break;
            }
            case PrefsFragment.REQ_PLACE_SEARCH_WORK: {
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(getActivity(), imageReturnedIntent);

                    String s = place.getAddress() == null? "" : place.getAddress().toString();
                    Prefs.putString("pref_work_addr", s);
                    findPreference("pref_work_addr").setSummary(s);
                }
                break;
            }
            case REQ_DEVICE_ADMIN:
                //When you decide not to activate one of those apps, the system automatically calls onActivityResult()
                //with the RESULT_CANCELED result code.
                Log.i(LOGTAG, "DEVICE ADMIN REQ CODE, code:" + resultCode);
                // Any result but OK, including the cancel the system sends on refusal, unticks the
                // lock-screen toggle and shows a failure toast.
                if(resultCode != Activity.RESULT_OK) {
                    AppUtils.showToast(getActivity(), R.string.device_admin_failed);
                    CheckBoxPreference lockScreenPref =
                            (CheckBoxPreference)findPreference("pref_lock_screen_on_exit");
                    if(lockScreenPref != null)
                        lockScreenPref.setChecked(false);
                }
                break;
            case REQUEST_DRIVE_RESOLVE_ERROR:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful resolution the client connects again, unless it is
                    // already connecting or connected; onConnected then runs the action still
                    // recorded in currentDriveAction.
                    if (!getGoogleApiClient().isConnecting() && !getGoogleApiClient().isConnected()) {
                        getGoogleApiClient().connect();
                    }
                }
                break;
        }
    }

    private void launchImagePicker(int requestCode) {
        // Asks for any image from shared media storage; a device without a picker gets a toast
        // instead of a crash.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(i, requestCode);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(getActivity(), R.string.unable_to_launch_image_picker);
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at imageUri scaled toward the display size, writes it as a JPEG named
     * imaggFileName in the app's private wallpapers folder, and stores its absolute path under
     * key. Returns true only when that path was stored; a null URI, a decode failure, an
     * out-of-memory error or a failed write returns false.
     */
    private boolean saveImage(Context context, Uri imageUri, String imaggFileName, String key) {
        boolean result = false;
        Bitmap image = null;
        if (imageUri != null) {
            AssetFileDescriptor afd = null;
            try {
                // Opened read-only; the finally block below closes the descriptor whether or not
                // decoding worked.
                afd  = context.getContentResolver().openAssetFileDescriptor(imageUri, "r");
                FileDescriptor fileDescriptor = afd.getFileDescriptor();
                // Decodes toward the display width and height in pixels; a null descriptor leaves
                // image null, which then fails the write step.
                if(fileDescriptor != null)
                    image = AppUtils.decodeSampledBitmapFromResource(fileDescriptor, AppUtils.getDisplayMetrics().widthPixels, AppUtils.getDisplayMetrics().heightPixels);
            } catch (Exception e) {
                Log.e(LOGTAG, "Error:" + e.getMessage());
                e.printStackTrace();
                return false;
            } catch (OutOfMemoryError e) {
                Log.e(LOGTAG, "Error:" + e.getMessage());
                e.printStackTrace();
                return false;
            } finally {
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //delete file if it exists already
            String wallpaperFolderPath = context.getFilesDir().getAbsolutePath() + "/wallpapers/";
            File wallpaperFolder = new File(wallpaperFolderPath);
            // mkdirs also creates any missing parent folders.
            if(!wallpaperFolder.exists())
                wallpaperFolder.mkdirs();
            File wallpaper = new File(wallpaperFolder, imaggFileName);
            // An older file of the same name is deleted before the new one is written.
            if (wallpaper.exists()) {
                wallpaper.delete();
            }

            //attempt to save scaled bitmap
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(wallpaper);
                if(image == null) {
                    return false;
                }
                // Quality 100 is the top JPEG setting, trading file size for the best picture.
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Stored only after a successful write, so any failure above leaves the previous path
            // under this key unchanged.
            Prefs.putString(key, wallpaper.getAbsolutePath());

            result = true;
        }
        return result;
    }

    private void connectAndPerformCurrentDriveAction(int action) {
        // Offline, only a toast is shown, and the action recorded by the caller stays pending
        // until a later connection runs it.
        if(NetworkUtils.isConnected(getActivity())) {
            // A connected client runs the action at once. Otherwise connect returns straight away,
            // and the flow goes on in onConnected or onConnectionFailed.
            if (getGoogleApiClient().isConnected()) {
                performCurrentDriveAction(action);
            } else {
                getGoogleApiClient().connect();
            }
        } else {
            AppUtils.showToast(getActivity(), R.string.no_internet);
        }
    }

    private void performCurrentDriveAction(int action) {
        // Each action starts its own background task with the activity and client; any other
        // value, such as -1, starts nothing. The pending field is reset in every case.
        if(action == REQUEST_DRIVE_SHARED_PREF_BACKUP) {
            new BackupSharedPrefTask(getActivity(), getGoogleApiClient()).execute();
        } else if(action == REQUEST_DRIVE_SHARED_PREF_RESTORE) {
            new RestoreSharedPrefTask(getActivity(), getGoogleApiClient()).execute();
        }
        currentDriveAction = -1;
    }

    private GoogleApiClient getGoogleApiClient() {
        // Built once per fragment; the two scopes cover files the app creates and the app's own
        // data folder.
        if(mGoogleApiClient == null) {
            // Create the API client and bind it to an instance variable.
            // We use this instance as the callback for connection and connection
            // failures.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        return mGoogleApiClient;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(LOGTAG, "GoogleApiClient connection success. Executing tasks...");
        // Both Drive entries are enabled on a successful connection.
        if(findPreference("pref_backup_settings") != null)
            findPreference("pref_backup_settings").setEnabled(true);
        if(findPreference("pref_restore_settings") != null)
            findPreference("pref_restore_settings").setEnabled(true);

        // Runs the action recorded before connecting; when it is -1 nothing starts.
        performCurrentDriveAction(currentDriveAction);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(LOGTAG, "GoogleApiClient connection suspended.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(LOGTAG, "GoogleApiClient connection failed: " + result.toString());
        // With no resolution, the Play services error dialog is shown and the pending action stays
        // recorded until some later connection succeeds.
        if (!result.hasResolution()) {
            // show the localized error dialog.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(),
                    result.getErrorCode(), 0).show();
            return;
        }
        try {
            // A resolvable failure opens its fix-up screen on the host activity with
            // REQUEST_DRIVE_RESOLVE_ERROR, the code onActivityResult reconnects on. If that intent
            // cannot be sent, the client simply tries to connect again.
            result.startResolutionForResult(getActivity(), REQUEST_DRIVE_RESOLVE_ERROR);
        } catch (IntentSender.SendIntentException e) {
            getGoogleApiClient().connect();
        } catch (Exception e) {
            Log.e(LOGTAG, "" + e.getMessage());
        }
    }
}

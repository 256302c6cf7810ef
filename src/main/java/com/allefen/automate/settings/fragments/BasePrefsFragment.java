/*
 * Shared base for settings screens. Premium-locked preferences are disabled when the view is built
 * and again whenever a shared preference changes. Picker and permission results that come back
 * through onActivityResult are saved or reverted, and request codes become tasks run with
 * TaskManager's resource client. onCreate must run first, because it creates the Handler that
 * posts checkbox resets and the TaskManager, whose TaskRetryListener calls retryPendingRequest
 * once it reports ready. billingManager is injected in onAttach, before anything reads it, and the
 * change listener registered in onCreate is removed in onDestroy.
 */
package com.allefen.automate.settings.fragments;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.bluetooth.BluetoothHelper;
import com.allefen.automate.inappbilling.PremiumManager;
import com.allefen.automate.inappbilling.PremiumProduct;
import com.allefen.automate.settings.DeviceAdmin;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.settings.drive.ActivityTaskOne;
import com.allefen.automate.settings.drive.ActivityTaskThree;
import com.allefen.automate.settings.drive.DriveRestoreTask;
import com.allefen.automate.settings.drive.TaskManager;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import dagger.android.support.AndroidSupportInjection;

import de.mrapp.android.preference.activity.PreferenceFragment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

import javax.inject.Inject;

public abstract class BasePrefsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * -1 means no request is waiting; retryPendingRequest replays this code, and executeRequest
     * resets it to -1 once a resource client exists.
     */
    protected int pendingRequestCode = -1;
    /**
     * Key of the preference that opened the overlay-permission screen; while it is set,
     * requestOverlayPermission starts no second request, and onResume clears it.
     */
    protected String pendingPreferenceKey;

    /**
     * Created in onCreate, so startRequest, executeRequest and onActivityResult all need onCreate
     * to have run first.
     */
    private TaskManager taskManager;
    /**
     * Bound to the looper of the thread that ran onCreate; postCheckedState queues checkbox
     * changes on it.
     */
    private Handler handler;

    /**
     * Set in onAttach through BasePrefsFragmentInjector; applyPremiumLock reads it, so injection
     * has to happen before onCreateView or any preference change.
     */
    @Inject
    PremiumManager billingManager;

    /**
     * Called from CheckBoxUpdateTask.run when the handler gets to the posted task.
     */
    final static void setCheckedState(CheckBoxPreference pref, boolean checked) {
        pref.setChecked(checked);
    }

    /**
     * Defers the checkbox change to a later pass of the handler's message loop instead of setting
     * it inside onActivityResult; a null pref, which findPreference returns for a key not on this
     * screen, is skipped.
     */
    private void postCheckedState(final CheckBoxPreference pref, final boolean checked) {
        if (pref != null) {
            handler.post(new CheckBoxUpdateTask(pref, checked));
        }
    }

    /**
     * Without a network, only a toast is shown. Without a credential, signIn() is started instead
     * of the request.
     */
    protected void startRequest(int requestCode) {
        if (AppUtils.isNetworkConnected()) {
            if (taskManager.getResourceClient() != null) {
                executeRequest(requestCode);
            } else {
                // startRequest never stores requestCode in pendingRequestCode, so after this
                // sign-in a retry replays whatever code was already pending.
                taskManager.signIn(getActivity());
            }
        } else {
            AppUtils.showToastFromResource(R.string.no_internet);
        }
    }

    public void applyPremiumLock(final Preference pref) {
        // A null feature means the key belongs to no premium product, and the pref is left
        // untouched.
        final PremiumProduct feature = billingManager.findFeatureForPref(pref.getKey());
        if (feature == null || feature.isOwned()) {
            // Pref is not part of a premium feature or the feature is owned
            return;
        }

        // Set not premium UI
        pref.setWidgetLayoutResource(R.layout.preference_widget_premium);
        // This only ever disables: no path here re-enables a pref or removes the premium widget.
        pref.setEnabled(false);
    }

    protected boolean canDrawOverlays() {
        // Below API 23 there is no runtime overlay check, so this returns true without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AutoMateApplication.getInstance());
    }

    /**
     * Returns true only when the image was decoded, written and its path stored; a null uri, a
     * failed decode or any Throwable gives false.
     */
    protected boolean saveWallpaper(Uri wallpaperUri, String fileName, String sharedPref) {
        // Save it into app file directory
        try {
            if (wallpaperUri != null) {
                Bitmap selectedBitmap = null;
                // Any failure to open the uri, including a null descriptor object, ends in the
                // catch below and a false result.
                FileDescriptor fd = AutoMateApplication.getInstance().getContentResolver().openAssetFileDescriptor(wallpaperUri, "r").getFileDescriptor();
                if (fd != null) {
                    // Sampled against the display size; for example, a 1080x1920 screen passes
                    // 1080 as width and 1920 as height.
                    selectedBitmap = AppUtils.decodeSampledFile(fd, AppUtils.getDisplayMetrics2().widthPixels, AppUtils.getDisplayMetrics2().heightPixels);
                }

                // Target is <filesDir>/wallpapers/ plus fileName, so "wallpaper_day.jpg" ends up
                // at <filesDir>/wallpapers/wallpaper_day.jpg.
                String filePath = AutoMateApplication.getInstance().getFilesDir().getAbsolutePath() + "/wallpapers/";
                File file = new File(filePath);
                if (!file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.mkdirs();
                }

                file = new File(file, fileName);
                // An older image with the same name is deleted first; the output stream below then
                // writes a new file.
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }

                FileOutputStream fos = new FileOutputStream(file);
                if (selectedBitmap != null) {
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    // The absolute path is stored under the given sharedPref key only after the
                    // stream has been flushed and closed.
                    SharedPrefs.putString(sharedPref, file.getAbsolutePath());
                    return true;
                }
            }
        } catch (Throwable e) {
            AppUtils.logException(e, "Exception in PrefsFragmentOld.saveImage()");
        }

        return false;
    }

    /**
     * Called by TaskRetryListener.onReady when TaskManager reports ready; with pendingRequestCode
     * at -1, no code matches and it stays -1.
     */
    final void retryPendingRequest() {
        executeRequest(pendingRequestCode);
    }

    /**
     * 10403 runs ActivityTaskOne, 10404 runs DriveRestoreTask and 10405 runs ActivityTaskThree.
     * Any other code runs nothing but still clears pendingRequestCode. Without a credential,
     * signIn() is started and pendingRequestCode is kept, so a later retry can still run the
     * request.
     */
    protected void executeRequest(int requestCode) {
        if (AppUtils.isNetworkConnected()) {
            if (taskManager.getResourceClient() != null) {
                if (requestCode == 10403) {
                    new ActivityTaskOne(getActivity(), taskManager.getResourceClient()).execute(new Void[0]);
                } else if (requestCode == 10404) {
                    new DriveRestoreTask(getActivity(), taskManager.getResourceClient()).execute(new Void[0]);
                } else if (requestCode == 10405) {
                    new ActivityTaskThree(getActivity(), taskManager.getResourceClient()).execute(new Void[0]);
                }

                pendingRequestCode = -1;
            } else {
                taskManager.signIn(getActivity());
            }
        } else {
            AppUtils.showToastFromResource(R.string.no_internet);
        }
    }

    /**
     * Does nothing when overlays are already allowed or when another overlay request is still
     * pending.
     */
    protected void requestOverlayPermission(Preference preference) {
        try {
            if (!canDrawOverlays() && pendingPreferenceKey == null) {
                pendingPreferenceKey = preference.getKey();
                // The package: uri opens the overlay screen for this app; code 15 is handled in
                // onActivityResult.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                // Started on the host activity, so the result arrives at that activity's
                // onActivityResult.
                getActivity().startActivityForResult(intent, 15);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in PrefsFragmentOld.requestOverlayPermissionIfNeeded()");
        }
    }

    /**
     * Overlay permission comes first: without it, this call only makes the overlay request. If
     * admin is already active, nothing is started.
     */
    protected void requestDeviceAdmin(Preference preference) {
        try {
            if (canDrawOverlays()) {
                DevicePolicyManager dpm = (DevicePolicyManager) AutoMateApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);

                // DeviceAdmin is the receiver component whose admin state is checked and
                // requested.
                ComponentName devAdminReceiver = new ComponentName(getActivity(), DeviceAdmin.class);
                if (!dpm.isAdminActive(devAdminReceiver)) {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, devAdminReceiver);

                    // Request Activity result so if they decline we can revert checkbox
                    getActivity().startActivityForResult(intent, 10300);
                }
            } else {
                requestOverlayPermission(preference);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in PrefsFragmentOld.requestDeviceAdmin()");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // There are two separate switches: RESULT_OK handles picker results, and any other
            // result handles declined permissions. A code missing from the matching switch does
            // nothing there.
            if (resultCode == Activity.RESULT_OK) {
                boolean isImageSaved = false;
                switch (requestCode) {
                    // Each wallpaper code pairs a fixed file name with the key that will hold its
                    // path; for example, 10011 writes wallpaper_night.jpg and stores it under
                    // BACKGROUND_NIGHT_FILEPATH.
                    case 10010:
                        Uri wallpaperUri = intent.getData();
                        isImageSaved = saveWallpaper(wallpaperUri, "wallpaper_day.jpg", "BACKGROUND_DAY_FILEPATH");
                        break;
                    case 10011:
                        Uri bgUriNight = intent.getData();
                        isImageSaved = saveWallpaper(bgUriNight, "wallpaper_night.jpg", "BACKGROUND_NIGHT_FILEPATH");
                        break;
                    case 10012:
                        Uri bgUriSplash = intent.getData();
                        isImageSaved = saveWallpaper(bgUriSplash, "wallpaper_splash.jpg", "BACKGROUND_SPLASH_FILEPATH");
                        break;
                    case 10100:
                        AppUtils.openUrl(BluetoothHelper.getBluetoothUrl(getActivity()), getActivity());
                        break;
                    case 10200:
                    case 10201:
                        // 10201 maps to pref_work_addr and 10200 to pref_home_addr; the same key
                        // is used for storage and to find the preference whose summary shows the
                        // address.
                        final String prefKey = (requestCode == 10201 ? "pref_work_addr" : "pref_home_addr");
                        Place place = PlaceAutocomplete.getPlace(getActivity(), intent);
                        // A place without an address is stored and shown as an empty string rather
                        // than null.
                        final String description = (place.getAddress() == null ? "" : place.getAddress().toString());
                        SharedPrefs.putString(prefKey, description);
                        findPreference(prefKey).setSummary(description);
                        break;
                }

                // If implementation above saved file -> show success toast
                if (isImageSaved) {
                    AppUtils.showToastFromResource(R.string.wallpaper_set_successfully);
                }
            } else {
                switch (requestCode) {
                    case 10300:
                        // User declined device admin permission, update setting back to false
                        SharedPrefs.putBoolean("pref_lock_screen_on_exit", false);
                        // The stored value is reset directly, while the checkbox change is posted
                        // through the handler.
                        postCheckedState((CheckBoxPreference) findPreference("pref_lock_screen_on_exit"), false);
                        AppUtils.showToastFromResource(R.string.device_admin_failed);
                        break;
                    case 15:
                        // The permission itself is re-checked, so nothing is reverted when
                        // overlays are allowed despite a non-OK result; below M nothing in this
                        // case runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
                            // User declined overlay permission, update settings back to false
                            SharedPrefs.putBoolean("pref_floating_widget_enabled", false);
                            SharedPrefs.putBoolean("pref_keep_screen_on", false);
                            // All three are reset, including pref_lock_screen_on_exit, whose
                            // device admin request goes through requestOverlayPermission first.
                            SharedPrefs.putBoolean("pref_lock_screen_on_exit", false);

                            CheckBoxPreference widgetPref = (CheckBoxPreference) findPreference("pref_floating_widget_enabled");
                            CheckBoxPreference screenOnPref = (CheckBoxPreference) findPreference("pref_keep_screen_on");
                            CheckBoxPreference lockScreenPref = (CheckBoxPreference) findPreference("pref_lock_screen_on_exit");

                            postCheckedState(widgetPref, false);
                            postCheckedState(screenOnPref, false);
                            postCheckedState(lockScreenPref, false);

                            AppUtils.showToastFromResource(R.string.permission_overlay_denied);
                        }
                        break;
                    case 16:
                        // Unlike code 15, no permission state is re-checked: any non-OK result
                        // resets both brightness values.
                        SharedPrefs.putFloat("pref_screen_brightness", -1.0F);
                        SharedPrefs.putFloat("pref_screen_brightness_night", -1.0F);

                        AppUtils.showToastFromResource(R.string.permission_settings_denied);
                        break;
                }
            }

            // Every code and result is passed on here, after the switches; an exception thrown
            // above skips this call because both share one try.
            taskManager.onActivityResult(getActivity(), requestCode, resultCode, intent);
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in PrefsFragmentOld.onActivityResult()");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // On 4.1 inject through the application component
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            ((AutoMateApplication) activity.getApplicationContext()).appComponent().injectSettingsFragment(this);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AndroidSupportInjection.inject(this);
        }
        // Injection comes before super.onAttach in both overloads, and the SDK checks let only one
        // overload inject on any API level.
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        // On M and above inject here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndroidSupportInjection.inject(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything can call postCheckedState; it binds to the looper of the thread
        // running onCreate.
        handler = new Handler();
        if (getPreferenceManager() != null && getPreferenceManager().getSharedPreferences() != null) {
            // Registers only when SharedPreferences exist; onDestroy unregisters under the same
            // check.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        taskManager = new TaskManager();
        // TaskManager's onReady reaches retryPendingRequest through this listener.
        taskManager.setListener(new TaskRetryListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Update premium prefs
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            // First grab preferences inside categories
            if (getPreferenceScreen().getPreference(i) instanceof PreferenceCategory) {
                // Only one level deep: each child of a category is passed to applyPremiumLock, but
                // a category nested inside one is locked as a whole and not walked.
                PreferenceCategory category = (PreferenceCategory) getPreferenceScreen().getPreference(i);
                for (int j = 0; j < category.getPreferenceCount(); j++) {
                    // Update each pref
                    if (category.getPreference(j) != null) {
                        applyPremiumLock(category.getPreference(j));
                    }
                }
            }
            // Then grab keyed preferences without categories
            else if (getPreferenceScreen().getPreference(i).hasKey()) {
                // Top-level prefs outside a category are locked only when they have a key;
                // children inside a category are passed even without one.
                applyPremiumLock(getPreferenceScreen().getPreference(i));
            }
        }

        // Locks are applied before the parent builds the view, so the screen must already hold its
        // preferences when this runs.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getPreferenceManager() != null && getPreferenceManager().getSharedPreferences() != null) {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingPreferenceKey != null) {
            Preference preference = findPreference(pendingPreferenceKey);
            if (preference != null) {
                getPreferenceScreen();
            }
            // Clearing the key lets a later requestOverlayPermission call start a new request.
            pendingPreferenceKey = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // findPreference returns null for keys not on this screen, so changes to other settings
        // are ignored.
        Preference pref = findPreference(key);
        if (pref != null) {
            applyPremiumLock(pref);
        }
    }
}

package com.allefen.automate;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.allefen.automate.home.HomeFragment;
import com.allefen.automate.inappbilling.PremiumActivity;
import com.allefen.automate.launcher.BatteryReceiver;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.bottomsheet.MapsPlaceDetailsFragment;
import com.allefen.automate.maps.bottomsheet.MapsSearchFragment;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.settings.fragments.BasePrefsFragment;
import com.allefen.automate.settings.fragments.BehaviourSettings;
import com.allefen.automate.settings.fragments.MapSettings;
import com.allefen.automate.settings.fragments.MediaSettings;
import com.allefen.automate.settings.fragments.StartAndExitSettings;
import com.allefen.automate.settings.fragments.SupportSettings;
import com.allefen.automate.settings.fragments.ThemeAndLayoutSettings;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.shortcuts.ShortcutsFragment;
import com.allefen.automate.voice.VoiceFragment;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class AppUtils {
    private static final String LOGTAG = "AppUtils";

    public static void showToast(final Context context, final String msg) {
        if (context != null) {
            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                };
                if (context instanceof Activity) {
                    ((Activity)context).runOnUiThread(runnable);
                } else {
                    new Handler(context.getMainLooper()).post(runnable);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showToast(Context context, int messageResId) {
        if (context != null) {
            showToast(context, context.getString(messageResId));
        }
    }

    public static Snackbar getSnackbar(View parentView, Context context, int snackTextResId) {
        Snackbar snackbar = null;

        if (parentView != null && context != null) {
            snackbar = Snackbar.make(parentView, snackTextResId, Snackbar.LENGTH_LONG);
            ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
            params.height = (int) context.getResources().getDimension(R.dimen.bottom_bar_height);
            params.width = getDisplayMetrics().widthPixels;
            snackbar.getView().setLayoutParams(params);
        }

        return snackbar;
    }

    public static void launchSettings(Context context, int position) {
        Intent intent = new Intent();
        context = context == null ? AutoMateApplication.getAppContext() : context;
        BaseActivity.closeDrawer();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SettingsActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void launchTutorial(Context context) {
        Intent intent = new Intent();
        context = context == null ? AutoMateApplication.getAppContext() : context;
        BaseActivity.closeDrawer();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TutorialActivity.class);
        context.startActivity(intent);
    }

    public static void launchPremium(Context context) {
        if (!hasGold()) {
            Intent intent = new Intent();
            context = context == null ? AutoMateApplication.getAppContext() : context;
            BaseActivity.closeDrawer();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, PremiumActivity.class);
            context.startActivity(intent);
        } else {
            AppUtils.showToast(context, context.getString(R.string.already_premium));
        }
    }

    public static void launchBaseActivity(Context context, String fragment) {
        if (context != null) {
            if (isLauncherEnabled(context) && SharedPrefs.getBoolean("pref_set_as_launcher", false)) {
                // launch as home
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startMain.addCategory(Intent.CATEGORY_HOME);

                if (fragment != null) {
                    startMain.putExtra("EXTRA_LAUNCH_FRAGMENT", fragment);
                }

                context.getApplicationContext().startActivity(startMain);
            } else {
                // bring the base activity to the front
                Intent intent = new Intent(context, BaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);

                if (fragment != null) {
                    intent.putExtra("EXTRA_LAUNCH_FRAGMENT", fragment);
                }

                context.getApplicationContext().startActivity(intent);
            }
        }
    }

    public static boolean isLauncherEnabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, StartActivity.class);
        return (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void launchBaseActivity(Context context) {
        launchBaseActivity(context, null);
    }

    public static  void setImmersiveMode(Activity activity) {
        Log.i(LOGTAG, "Setting immersive mode");

        if(activity != null && SharedPrefs.getBoolean("pref_immersive_mode", false)) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void showDialogRetainImmersive(Dialog dialog, Activity activity) {
        showDialogRetainImmersive(dialog, activity, false);
    }

    public static void showDialogRetainImmersive(Dialog dialog, Activity activity, boolean transparentBackground) {
        if (dialog != null) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            if (transparentBackground) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void setViewBackground(View view, int resId, Context context) {
        Resources resources = context.getResources();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(resources.getDrawable(resId));
        } else {
            view.setBackground(resources.getDrawable(resId));
        }
    }

    public static Bitmap loadBackgroundImage(Context context, String key) {
        String imagePath = SharedPrefs.getString(key, null);
        Bitmap image = null;

        HashMap<String, Integer> defaultWallpapers = new HashMap<>();
        defaultWallpapers.put("BACKGROUND_DAY_FILEPATH", R.drawable.background_day);
        defaultWallpapers.put("BACKGROUND_NIGHT_FILEPATH", R.drawable.background_night);
        defaultWallpapers.put("BACKGROUND_SPLASH_FILEPATH", R.drawable.splash_image);

        if (imagePath != null) {
            try {
                File imgFile = new File(imagePath);

                if (imgFile.exists()) {
                    image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                }
            } catch (Exception e) {
                Log.e(LOGTAG, "Error:" + e.getMessage());
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                Log.e(LOGTAG, "Error:" + e.getMessage());
                e.printStackTrace();
            }
        }

        if (image == null) {
            try {
                image = drawableToBitmap(context, defaultWallpapers.get(key));
            }  catch (OutOfMemoryError | Exception e) {
                image = getDefaultImage(context);
            }
        }

        image = getResizedBitmap(image);
        return image;
    }

    public static double getStringSimilarity(String s1, String s2) {
        String longer = s1, shorter = s2;
        if (s1.length() < s2.length()) {
            longer = s2; shorter = s1;
        }

        int longerLength = longer.length();
        return longerLength == 0 ? 1.0 : (double) (longerLength - getLevenshteinDistance(longer, shorter)) / (double) longerLength;
    }

    /**
     * Calculates the number of edits current string takes to morph into target string.
     *
     * @param current source string perspective
     * @param target target string perspective
     * @return the number of edits to morph
     */
    public static int getLevenshteinDistance(String current, String target) {
        // lowercase these values to avoid non-necessary case issues
        current = current.toLowerCase();
        target = target.toLowerCase();

        int[] costs = new int[target.length() + 1];

        for (int i = 0; i <= current.length(); i++) {
            int lastValue = i;

            for (int j = 0; j <= target.length(); j++) {
                if (i == 0)
                    costs[j] = j;
                else {
                    if (j > 0) {
                        int newValue = costs[j - 1];

                        if (current.charAt(i - 1) != target.charAt(j - 1))
                            newValue = Math.min(Math.min(newValue, lastValue),
                                    costs[j]) + 1;

                        costs[j - 1] = lastValue;
                        lastValue = newValue;
                    }
                }
            }

            if (i > 0)
                costs[target.length()] = lastValue;
        }
        return costs[target.length()];
    }

    private static Bitmap getDefaultImage(Context context) {
        Bitmap image = Bitmap.createBitmap(10, 10, Config.ARGB_8888);
        image.eraseColor(context.getResources().getColor(R.color.ui_dark_gray));
        return image;
    }

    public static Bitmap getResizedBitmap(Bitmap image) {
        try {
            float maxSize = getDisplayMetrics().widthPixels >= 1024 ? 1024 : 512;

            if (getDisplayMetrics().heightPixels > getDisplayMetrics().widthPixels) {
                int tempWidth = (int) (image.getWidth() * (maxSize / image.getHeight()));
                image = Bitmap.createScaledBitmap(image, tempWidth, (int) maxSize, true);
            } else {
                int tempHeight = (int) (image.getHeight() * (maxSize / image.getWidth()));
                image = Bitmap.createScaledBitmap(image, (int) maxSize, tempHeight, true);
            }
        } catch (Exception | OutOfMemoryError e) {
            // keep the bitmap unscaled
        }

        return image;
    }

    public static BasePrefsFragment getSettingsFragment(int position) {
        BasePrefsFragment prefsFragment;

        switch (position) {
            case 0:
                // maps settings screen
                prefsFragment = new MapSettings();
                break;
            case 1:
                // screen settings screen
                prefsFragment = new ThemeAndLayoutSettings();
                break;
            case 2:
                // general settings screen
                prefsFragment = new BehaviourSettings();
                break;
            case 3:
                // startup settings screen
                prefsFragment = new StartAndExitSettings();
                break;
            case 4:
                // audio settings screen
                prefsFragment = new MediaSettings();
                break;
            case 5:
                // support settings screen
                prefsFragment = new SupportSettings();
                break;
            default:
                // fallback to general screen as default
                prefsFragment = new BehaviourSettings();
                break;
        }

        return prefsFragment;
    }

    public static int getSettingsFromFragment(Fragment fragment) {
        int settings = 4;

        if (fragment instanceof MapsFragment) {
            settings = 0;
        } else if (fragment instanceof PhoneFragment) {
            settings = 4; // Same as audio settings
        } else if (fragment instanceof HomeFragment) {
            settings = 2;
        } else if (fragment instanceof MusicFragment) {
            settings = 4;
        } else {
            settings = 2;
        }

        return settings;
    }

    public static Fragment getFragmentFromString(String fragName) {
        Map<String, String> FRAGMENTS = new HashMap<String, String>() {{
            put("PhoneFragment", PhoneFragment.class.getCanonicalName());
            put("MapsFragment", MapsFragment.class.getCanonicalName());
            put("MapsPlaceFragment", MapsPlaceDetailsFragment.class.getCanonicalName());
            put("MapsSearchFragment", MapsSearchFragment.class.getCanonicalName());
            put("HomeFragment", HomeFragment.class.getCanonicalName());
            put("MusicFragment", MusicFragment.class.getCanonicalName());
            put("ShortcutsFragment", ShortcutsFragment.class.getCanonicalName());
            put("VoiceFragment", VoiceFragment.class.getCanonicalName());
        }};

        String result = FRAGMENTS.get(fragName);
        if (result == null) {
            result = HomeFragment.class.getCanonicalName();
        }

        return getFragment(AutoMateApplication.getCurrentActivity(), result);
    }

    public static Fragment getNextFragment(int direction) {
        ArrayList<String> fragments = new ArrayList<>();
        fragments.add(MapsFragment.class.getCanonicalName());
        fragments.add(PhoneFragment.class.getCanonicalName());
        fragments.add(HomeFragment.class.getCanonicalName());
        fragments.add(MusicFragment.class.getCanonicalName());
        fragments.add(ShortcutsFragment.class.getCanonicalName());

        int currentIndex = -1;

        String currentFragment = SharedPrefs.getString("CURRENT_FRAGMENT", null);
        if (MapsSearchFragment.class.getCanonicalName().equals(currentFragment) || MapsPlaceDetailsFragment.class.getCanonicalName().equals(currentFragment)) {
            currentFragment = MapsFragment.class.getCanonicalName();
        }

        for (int x = 0; x < fragments.size(); x++) {
            if (fragments.get(x).equals(currentFragment)) {
                currentIndex = x;
                break;
            }
        }

        currentIndex += direction;

        if (currentIndex > 4) {
            currentIndex = 0;
        } else if (currentIndex < 0) {
            currentIndex = 4;
        }

        return getFragment(AutoMateApplication.getCurrentActivity(), fragments.get(currentIndex));
    }


    public static boolean isBetweenSunsetAndSunrise(String argStartTime, String argEndTime)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date today = new Date();
        String todayDate = dateFormat.format(today) + " ";

        String timeFormat = "yyyy/MM/dd hh:mm a";

        try
        {
            if (argStartTime != null && argEndTime != null) {
                Date startTime = new SimpleDateFormat(timeFormat, Locale.ENGLISH).parse(todayDate + argStartTime);
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(startTime);

                Date currentTime = new Date();
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(currentTime);

                Date endTime = new SimpleDateFormat(timeFormat, Locale.ENGLISH).parse(todayDate + argEndTime);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endTime);

                // shift times into the next day when the range crosses midnight
                if (currentTime.compareTo(endTime) < 0)
                {
                    currentCalendar.add(Calendar.DATE, 1);
                    currentTime = currentCalendar.getTime();
                }

                if (startTime.compareTo(endTime) < 0)
                {
                    startCalendar.add(Calendar.DATE, 1);
                    startTime = startCalendar.getTime();
                }

                if (currentTime.before(startTime))
                {
                    return false;
                }
                else
                {
                    if (currentTime.after(endTime))
                    {
                        endCalendar.add(Calendar.DATE, 1);
                        endTime = endCalendar.getTime();
                    }

                    return currentTime.before(endTime);
                }
            } else {
                return false;
            }
        }
        catch (ParseException e)
        {
            Log.e(LOGTAG, "Not a valid time, expecting " + timeFormat + " format");
            return false;
        }
    }

    public static void listenForVoice(Activity activity, String extraPrompt, int inputType, boolean override) {
        if (activity != null) {
            // execute google voice search activity
            if (SharedPrefs.getBoolean("pref_voice_search_google", false) && !override) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.google.android.googlequicksearchbox",
                        "com.google.android.googlequicksearchbox.VoiceSearchActivity");
                SharedPrefs.putBoolean("RETURNED_AFTER_MEDIA", true);

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(activity, R.string.google_voice_unavailable);
                }

            // default voice recognition in application
            } else {
                launchVoiceSearch(true);
            }
        }
    }

    public static void listenForVoice(Activity activity, String extraPrompt, int inputType) {
        if (activity != null) {
            listenForVoice(activity, extraPrompt, inputType, false);
        }
    }

    public static int getResId(String resName, Class<?> c) {
        int resId;

        try {
            Field idField = c.getDeclaredField(resName);
            resId = idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            resId = -1;
        }

        return resId;
    }

    public static void printIntentExtras(String LOGTAG, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                Log.d(LOGTAG, String.format("%s %s (%s)", key,
                        value.toString(), value.getClass().getName()));
            }
        }
    }

    public static String getAppNameAndVersion(Context context) {
        return getAppName(context) + " " + getAppVersion(context);
    }

    public static String getAppName(Context context) {
        String suffix = "";
        if (hasGold()) {
            suffix = " " + context.getString(R.string.premium);
        }

        return context.getResources().getString(R.string.app_name) + suffix;
    }

    public static String getAppVersion(Context context) {
        String version = "X.X.X";

        try {
            version = "v" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            // Nothing to do
        }

        return version;
    }

    public static int getAppCodeFromPackage(String packageName, Context context) {
        int code = -1;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) { /* ignore */ }

        return code;
    }

    public static void showInstallNavAppDialog(String dialogMsg, final String appPackage, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogMsg)
                .setTitle(context.getString(R.string.dialog_app_not_installed))
                .setCancelable(true).setPositiveButton(context.getString(R.string.download),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.openPlayStorePackage((Activity) context, appPackage);
                    }
                }).setNegativeButton(context.getString(R.string.cancel), null);
        showDialogRetainImmersive(builder.create(), (Activity) context);
    }

    public static void openPlayStorePackage(Activity activity, String packageName) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            if (!canHandleIntent(intent)) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }

            activity.startActivity(intent);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public final static String md5(final String toEncrypt) {
        String hash = "";

        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("md5");
            digest.update(toEncrypt.getBytes());
            byte[] bytes = digest.digest();

            // create str of hex bytes
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format("%02X", bytes[i]));
            }
            hash = sb.toString().toLowerCase();
        } catch (Exception exception) {
            // unable to hash, return empty string
        }

        return hash;
    }

    public static void updateButtons(final Fragment fragment, final Context context, Handler uiHandler) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bottom navigation marks the tab of the screen it shows
                BaseActivity.loadScreen(fragment.getClass().getCanonicalName());
            }
        });
    }

    public static void initScreenBrightness(Activity activity, boolean startup, float originalBrighness) {

        if (SharedPrefs.getBoolean("pref_screen_birghtness_enable", false)) {
            boolean darkTheme = SharedPrefs.getBoolean("pref_theme_dark", false);
            float progressFloat = (darkTheme ? SharedPrefs.getInt("pref_screen_birghtness_night", 50) : SharedPrefs.getInt("pref_screen_birghtness", 50)) / 100.0f * 250.0f;

            if (!startup) {
                progressFloat = originalBrighness;
            }

            setScreenBrightness(activity, progressFloat);
        }
    }

    public static void initBluetooth(boolean startup) {
        applyBluetoothOnStartup(startup);
    }

    public static void initWifi(boolean startup, Context context) {
        applyStartupWifi(startup, context);
    }

    public static void setAsLauncher(boolean enable, boolean exitApp, Context context) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, StartActivity.class);

            if (enable) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else {
                if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, exitApp ? 0 : PackageManager.DONT_KILL_APP);
                }
            }
        }
    }

    public static void setAsLauncher(boolean enable, Context context) {
        setAsLauncher(enable, false, context);
    }

    public static boolean hasGold() {
        boolean gold = false;

        try {
            gold = AutoMateApplication.isPremium();
        } catch (Exception e) { }

        return gold;
    }

    public static void initVolume(Context context, boolean startup, int originalVolume) {
        if (SharedPrefs.getBoolean("pref_media_volume_enable", false)) {
            float progressFloat = SharedPrefs.getInt("pref_media_volume", 50) / 100.0f;

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            if (!startup && originalVolume > 0) {
                maxVol = originalVolume;
            }

            int progress = Math.round(maxVol * progressFloat);

            if (startup) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void initRotationLock(BaseActivity activity, boolean startup, boolean originalRotationLock) {
        if (SharedPrefs.getBoolean("pref_rotation_lock_on_start", false)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(activity)) {
                if (startup) {
                    WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    Display display = window.getDefaultDisplay();
                    int rotation = display.getRotation();

                    android.provider.Settings.System.putInt(activity.getContentResolver(), android.provider.Settings.System.USER_ROTATION, rotation);
                    setRotationLocked(activity, false); // save current rotation and turn auto-rotation off

                } else {
                    setRotationLocked(activity, originalRotationLock);
                }

            } else {
                showToast(activity, R.string.permission_settings_explanation);
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 16);
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isRotationLocked(Context context) {
        try {
            return (android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION) == 1);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setRotationLocked(Context context, boolean locked) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(context)) {
                android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, locked ? 1 : 0);
            } else {
                showToast(context, R.string.permission_settings_explanation);
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getScreenBrightness(Context context) {
        float result = -1;

        try {
            if (android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE)
                    != android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                result = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
            // screen brightness has not been set
        }

        return result;
    }

    public static void setScreenOn(Context context) {
        Activity activity = AutoMateApplication.getCurrentActivity();
        if (activity instanceof BaseActivity) {
            applyKeepScreenOn(activity);
        }
    }

    /**
     * Keeps the screen on as the settings ask: always, or only while charging.
     */
    public static void applyKeepScreenOn(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();

            if (SharedPrefs.getBoolean("pref_keep_screen_on", false)) {
                if (SharedPrefs.getBoolean("pref_keep_screen_on_while_charging", false)) {
                    if (BatteryReceiver.isCharging(activity)) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setScreenBrightness(Activity activity, float brightness) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(activity)) {
                Log.i(LOGTAG, "Setting brightness to:" + brightness);

                // change brightness for current window
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = brightness < 0 ? -1 : brightness / 250.0f; // -1 falls back to the system brightness
                activity.getWindow().setAttributes(lp);

                // change system wide brightness mode to auto or manual
                if (brightness > 0) {
                    android.provider.Settings.System.putInt(activity.getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    android.provider.Settings.System.putInt(activity.getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, Math.round(brightness));
                } else {
                    android.provider.Settings.System.putInt(activity.getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }

            } else {
                showToast(activity, R.string.permission_settings_explanation);
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 16);
            }
        }
    }

    public static int getGridColumnSize(Context context) {
        int gridWidth = (int) context.getResources().getDimension(R.dimen.shared_grid_item_width);
        return getGridColumnSize(context, gridWidth, getDisplayMetrics().widthPixels);
    }

    public static int getGridColumnSize(Context context, int gridWidth, int viewWidth) {
        int minColumns = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
        int columns = Math.max(minColumns, viewWidth / gridWidth);
        return columns;
    }

    public static boolean sendSMS(String phoneNumber, String message) {
        boolean sent;

        if (hasPermission(Manifest.permission.SEND_SMS)) {
            try {
                SmsManager sms = SmsManager.getDefault();
                sms.sendTextMessage(phoneNumber, null, message, null, null);
                sent = true;
            } catch (Exception e) {
                Log.e(LOGTAG, "Error sending SMS to " + phoneNumber + " - " + e.getLocalizedMessage());
                e.printStackTrace();
                sent = false;
            }

        } else {
            Activity activity = AutoMateApplication.getCurrentActivity();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS},
                        17);
            }
            sent = false;
        }

        return  sent;
    }

    public static void updateSpeed(double speed) {
        BaseActivity.lastCode = (int) Math.round((double) getSpeedFromMetersPerSecond(speed, false));
    }

    public static int getSpeedFromMetersPerSecond(double speed, boolean roundTo5) {
        double conversion = SharedPrefs.getBoolean("pref_speed_units", true) ? 3.6 /* km/h */ : 2.23694; /* mph */
        speed = speed * conversion;

        if (roundTo5) {
            speed = 5 * Math.round(speed / 5);
        }

        return (int) speed;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(Context context, int dp) {
        int px;

        if (context == null) {
            px = dp * 2;
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        }

        return px;
    }

    public static String formatKeyword(String input, String keyword) {
        if (!input.equals(keyword)) {
            if (input.startsWith(keyword)) {
                keyword += " ";
            } else if (input.endsWith(keyword)) {
                keyword = " " + keyword;
            } else {
                keyword = " " + keyword + " ";
            }
        }

        return keyword;
    }

    public static boolean canHandleIntent(Intent intent) {
        List<ResolveInfo> activities = AutoMateApplication.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        return getPackageInfo(packagename, context) != null;
    }

    public static PackageInfo getPackageInfo(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;

        try {
            info = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return info;
    }

    public static String htmlFontColorize(Context context, String input, int colorResID) {
        if (context != null) {
            int color = context.getResources().getColor(colorResID);
            input = "<font color='" + color + "'>" + input + "</font>";
        }

        return input;
    }

    // convert the image to bitmap
    public static Bitmap drawableToBitmap(Context context, int drawableResID) {
        Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        Bitmap bitmap;

        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResID);

            int scale = getBitmapScale(bitmap);
            int newWidth = bitmap.getWidth() / scale;
            int newHeight = bitmap.getHeight() / scale;

            Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        } catch (OutOfMemoryError | Exception e) {
            bitmap = getDefaultImage(context);
        }

        return bitmap;
    }

    public static int getBitmapScale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = 1;

        if (getDisplayMetrics().widthPixels > getDisplayMetrics().heightPixels) {
            while (width > getDisplayMetrics().widthPixels && width >= 2) {
                width /= 2;
                size++;
            }
        } else {
            while (height > getDisplayMetrics().heightPixels && height >= 2) {
                height /= 2;
                size++;
            }
        }

        return size;
    }

    public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(FileDescriptor fileDescriptor,
                                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    //i.e Drawable into Bitmap
    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (OutOfMemoryError e) {
                bitmap = getDefaultImage(context);
            }
        }

        return bitmap;
    }

    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public static Bitmap roundImage(Context context, Bitmap source, int color) {
        color = color == -1 ? context.getResources().getColor(R.color.ui_pure_white) : color;
        Bitmap output;

        try {
            output = Bitmap.createBitmap(
                    source.getWidth(),
                    source.getHeight(),
                    Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
        } catch (OutOfMemoryError e) {
            output = source; // Return source on memory error
            e.printStackTrace();
        } catch (Exception e) {
            output = source; // Return source on error
            e.printStackTrace();
        }

        return output;
    }

    public static void launchApp(Context context, String packageName) {
        if (context != null && packageName != null) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }

            BaseActivity.closeDrawer();
        }
    }

    public static void hideView(final View view, int startDelay) {
        view.setVisibility(View.GONE);
    }

    public static void zoomInOutView(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);

        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(scaleX, scaleY);
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);

                final ObjectAnimator scaleX =
                        ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
                final ObjectAnimator scaleY =
                        ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
                AnimatorSet anim = new AnimatorSet();
                anim.playTogether(scaleX, scaleY);
                anim.setInterpolator(new OvershootInterpolator(1.0f));
                anim.setDuration(300);
                anim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    public static void zoomIn(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);

        final ObjectAnimator scaleX =
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        final ObjectAnimator scaleY =
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(scaleX, scaleY);
        anim.setDuration(500);
        anim.start();
    }

    public static void zoomOut(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);

        final ObjectAnimator scaleX =
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        final ObjectAnimator scaleY =
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(scaleX, scaleY);
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    public static void fadeOut(View view) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);
    }

    public static void fadeIn(View view) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);

        view.startAnimation(fadeIn);
    }

    public static void translateViewY(View view, int pixels, int startDelay) {
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", pixels);
        translateY.setStartDelay(startDelay);
        translateY.setInterpolator(new OvershootInterpolator(1.0f));
        translateY.start();
    }

    public static void showToast(String msg) {
        showToast(AutoMateApplication.getAppContext(), msg);
    }

    public static void showToast(int messageResId) {
        showToast(AutoMateApplication.getAppContext(), messageResId);
    }

    public static void showToastFromResource(int messageResId) {
        showToast(AutoMateApplication.getAppContext(), messageResId);
    }

    public static String getString(int resId) {
        return AutoMateApplication.getAppContext().getString(resId);
    }

    public static String formatString(int resId) {
        return getString(resId);
    }

    /**
     * The string resource, formatted with the given arguments when there are any.
     */
    public static String getFormattedString(int resId, Object... formatArgs) {
        if (formatArgs == null || formatArgs.length == 0) {
            return getString(resId);
        }
        return AutoMateApplication.getAppContext().getString(resId, formatArgs);
    }

    public static int getColorSafe(int colorResId) {
        return ContextCompat.getColor(AutoMateApplication.getAppContext(), colorResId);
    }

    public static int getColorSafe(Integer colorResId) {
        return getColorSafe(colorResId.intValue());
    }

    public static Drawable getDrawableCompat(int drawableResId) {
        return ContextCompat.getDrawable(AutoMateApplication.getAppContext(), drawableResId);
    }

    public static int getDimensionPixels(int dimenResId) {
        return AutoMateApplication.getAppContext().getResources().getDimensionPixelSize(dimenResId);
    }

    public static int dpToPixels(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics2()));
    }

    /**
     * The display metrics of the app's own resources, which follow its configuration.
     */
    public static DisplayMetrics getDisplayMetrics2() {
        return AutoMateApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static boolean isLandscape() {
        return AutoMateApplication.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Resource id of the named field of the given R class, or the default when there is none.
     */
    public static int getDrawableId(String resName, Class<?> c, int defaultResId) {
        int resId = getResId(resName, c);
        return resId == -1 ? defaultResId : resId;
    }

    public static String wrapInColor(String text, int colorResId) {
        return htmlFontColorize(AutoMateApplication.getAppContext(), text, colorResId);
    }

    public static boolean isDarkColor(int color) {
        // Perceived brightness (ITU-R BT.601 weights) below half counts as dark.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness < 0.5;
    }

    public static boolean hasPermission(String permission) {
        return hasPermission(AutoMateApplication.getAppContext(), permission);
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(AutoMateApplication.getAppContext()).sendBroadcast(intent);
    }

    public static void logException(Throwable e, String message) {
        Timber.e(e, message);
    }

    /**
     * Records a named event with its key/value parameters in the log.
     */
    public static void logEvent(String name, String[][] params) {
        StringBuilder builder = new StringBuilder(name);
        if (params != null) {
            for (String[] param : params) {
                if (param != null && param.length > 1) {
                    builder.append(' ').append(param[0]).append('=').append(param[1]);
                }
            }
        }
        Timber.i(builder.toString());
    }

    public static boolean isPackageInstalled(String packageName) {
        return isPackageInstalled(packageName, AutoMateApplication.getAppContext());
    }

    public static PackageInfo getPackageInfoOrNull(String packageName) {
        return getPackageInfo(packageName, AutoMateApplication.getAppContext());
    }

    public static ApplicationInfo getApplicationInfoOrNull(String packageName) {
        if (packageName == null) {
            return null;
        }

        try {
            return AutoMateApplication.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(String packageName) {
        return getAppCodeFromPackage(packageName, AutoMateApplication.getAppContext());
    }

    public static String getVersionName() {
        return getAppVersion(AutoMateApplication.getAppContext());
    }

    public static String getAppVersionTitle() {
        return getAppNameAndVersion(AutoMateApplication.getAppContext());
    }

    public static void launchApp(String packageName) {
        launchApp(AutoMateApplication.getAppContext(), packageName);
    }

    public static void launchActivity(Class<?> activityClass) {
        Context context = AutoMateApplication.getAppContext();
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the settings screen, on the first of the given settings fragments if any is given.
     */
    public static void launchSettingsFragment(Class... fragmentClasses) {
        Context context = AutoMateApplication.getAppContext();
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fragmentClasses != null && fragmentClasses.length > 0) {
            intent.putExtra("EXTRA_SHOW_FRAGMENT", fragmentClasses[0].getName());
        }
        context.startActivity(intent);
    }

    /**
     * Opens the web page in the browser.
     */
    public static void openUrl(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logException(e, "Exception in AppUtils.openUrl()");
        }
    }

    public static void launchBaseActivity(String fragment) {
        launchBaseActivity(AutoMateApplication.getAppContext(), fragment);
    }

    /**
     * Opens the main screen: as home in launcher mode, otherwise BaseActivity.
     */
    public static void launchHomeDefault() {
        Context context = AutoMateApplication.getAppContext();
        Intent intent = new Intent(context, BaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);

        // As home, BaseActivity is named directly: a plain HOME intent would reach StartActivity,
        // which forwards here again.
        if (isLauncherEnabled(context) && SharedPrefs.getBoolean("pref_set_as_launcher", false)) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
        }

        context.startActivity(intent);
    }

    /**
     * Starts voice input: Google's voice search when chosen in the settings, unless override asks
     * for the app's own voice screen, which then starts listening.
     */
    public static void launchVoiceSearch(boolean override) {
        Context context = AutoMateApplication.getAppContext();

        if (SharedPrefs.getBoolean("pref_voice_search_google", false) && !override) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.google.android.googlequicksearchbox",
                    "com.google.android.googlequicksearchbox.VoiceSearchActivity");
            SharedPrefs.putBoolean("RETURNED_AFTER_MEDIA", true);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast(context, R.string.google_voice_unavailable);
            }
        } else {
            BaseActivity.loadScreen(VoiceFragment.class.getCanonicalName());
            sendLocalBroadcast(new Intent("com.allefen.automate.LISTEN_NOW"));
        }
    }

    /**
     * The screen of that class name: the instance the activity already holds, else a new one.
     * Null when there is no such screen.
     */
    public static AutoMateFragment getFragment(Activity activity, String className) {
        if (className == null || !(activity instanceof FragmentActivity)) {
            return null;
        }

        try {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            android.support.v4.app.Fragment fragment = fragmentManager.findFragmentByTag(className);

            if (fragment == null) {
                for (android.support.v4.app.Fragment added : fragmentManager.getFragments()) {
                    if (added != null && className.equals(added.getClass().getCanonicalName())) {
                        fragment = added;
                        break;
                    }
                }
            }

            if (fragment == null) {
                fragment = (android.support.v4.app.Fragment) Class.forName(className).newInstance();
            }

            return (AutoMateFragment) fragment;
        } catch (Exception e) {
            logException(e, "Exception in AppUtils.getFragment()");
            return null;
        }
    }

    /**
     * Whether the screen (class name, or "menu" for the drawer) shows its items as a grid.
     */
    public static boolean isGridItemEnabled(String screenName) {
        return SharedPrefs.getStringSet("pref_grid_view_items", new HashSet<String>()).contains(screenName);
    }

    public static int getGridColumns() {
        return getGridColumnSize(AutoMateApplication.getAppContext());
    }

    public static int calculateGridColumns(int gridWidth, int viewWidth) {
        return getGridColumnSize(AutoMateApplication.getAppContext(), gridWidth, viewWidth);
    }

    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColorSafe(colorResId));
        }
    }

    /**
     * Takes back a colour set by setStatusBarColor, leaving the status bar see-through.
     */
    public static void clearTranslucentStatusBar(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void showImmersiveDialog(Dialog dialog, Activity activity) {
        showDialogRetainImmersive(dialog, activity);
    }

    /**
     * Offers to install the app, in a dialog over the screen in front, or as a message when no
     * screen of the app is in front.
     */
    public static void showMissingAppDialog(String dialogMsg, String appPackage) {
        Activity activity = AutoMateApplication.getCurrentActivity();
        if (activity != null) {
            showInstallNavAppDialog(dialogMsg, appPackage, activity);
        } else {
            showToast(dialogMsg);
        }
    }

    public static void animateTranslationY(View view, int pixels, int startDelay) {
        translateViewY(view, pixels, startDelay);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable(AutoMateApplication.getAppContext());
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AutoMateApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiAvailable() {
        return AutoMateApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    public static boolean isGooglePlayAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AutoMateApplication.getAppContext())
                == ConnectionResult.SUCCESS;
    }

    /**
     * Night is the time from sunset to sunrise: the times set by hand in "custom" theme mode,
     * otherwise the ones the weather update stored.
     */
    public static boolean isNightTime() {
        String sunset;
        String sunrise;

        if ("custom".equals(SharedPrefs.getString("pref_theme_mode", "auto"))) {
            sunset = SharedPrefs.getString("pref_sunset_time_manual", "6:00 pm");
            sunrise = SharedPrefs.getString("pref_sunrise_time_manual", "6:00 am");
        } else {
            sunset = SharedPrefs.getString("pref_sunset_time", "6:00 pm");
            sunrise = SharedPrefs.getString("pref_sunrise_time", "6:00 am");
        }

        return isBetweenSunsetAndSunrise(sunset, sunrise);
    }

    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }

        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static String padWithSpaces(String input, String keyword) {
        return formatKeyword(input, keyword);
    }

    public static double similarity(String s1, String s2) {
        return getStringSimilarity(s1, s2);
    }

    public static double stringSimilarity(String s1, String s2) {
        return getStringSimilarity(s1, s2);
    }

    /**
     * A duration in seconds as hours and minutes, e.g. "1 h 5 min" or "12 min".
     */
    public static String formatDuration(double seconds) {
        long totalMinutes = Math.round(seconds / 60);
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d h %d min", hours, minutes);
        }

        return String.format(Locale.getDefault(), "%d min", minutes);
    }

    /**
     * A speed in km/h as mph, rounded to a multiple of 5 when asked (as speed limits are).
     */
    public static int getMphValue(int kmh, boolean roundTo5) {
        double mph = kmh * 0.621371;

        if (roundTo5) {
            mph = 5 * Math.round(mph / 5);
        }

        return (int) Math.round(mph);
    }

    /**
     * Stores the speed in meters per second as the current speed in the user's units.
     */
    public static void updateSpeedValue(double speed) {
        BaseActivity.lastCode = getSpeedFromMetersPerSecond(speed, false);
    }

    /**
     * The window type for views drawn over other apps.
     */
    public static int getMaxYear() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static void startServiceCompat(Context context, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(context, serviceClass);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static boolean isCarMode(Activity activity) {
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    public static void setCarMode(boolean enable, Activity activity) {
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);

        if (uiModeManager != null) {
            if (enable) {
                uiModeManager.enableCarMode(UiModeManager.ENABLE_CAR_MODE_ALLOW_SLEEP);
            } else {
                uiModeManager.disableCarMode(0);
            }
        }
    }

    /**
     * With the startup Bluetooth option on, Bluetooth is turned on at start and off at exit.
     */
    public static void applyBluetoothOnStartup(boolean startup) {
        if (SharedPrefs.getBoolean("pref_startup_bluetooth_on", false)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter != null) {
                if (startup) {
                    adapter.enable();
                } else {
                    adapter.disable();
                }
            }
        }
    }

    /**
     * With the startup Wi-Fi option on, Wi-Fi is turned off at start and on again at exit.
     */
    public static void applyStartupWifi(boolean startup, Context context) {
        if (SharedPrefs.getBoolean("pref_startup_wifi_off", false)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                wifiManager.setWifiEnabled(!startup);
            }
        }
    }

    /**
     * At start, applies the brightness set for the day or night theme (a percentage, negative when
     * unset); at exit, restores the original brightness.
     */
    public static void applyBrightness(Activity activity, boolean startup, boolean darkTheme, float originalBrightness) {
        float percentage = SharedPrefs.getFloat(darkTheme ? "pref_screen_brightness_night" : "pref_screen_brightness", -1f);

        if (percentage >= 0) {
            setScreenBrightness(activity, startup ? percentage / 100.0f * 250.0f : originalBrightness);
        }
    }

    /**
     * At start, sets the media volume to the chosen percentage (negative when unset); at exit,
     * restores the original volume.
     */
    public static void setMediaVolume(AudioManager audioManager, boolean startup, int originalVolume) {
        float percentage = SharedPrefs.getFloat("pref_media_init_volume", -1f);

        if (percentage >= 0) {
            if (startup) {
                int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(maxVol * percentage / 100.0f), 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            }
        }
    }

    public static boolean isAutoRotationEnabled() {
        return isRotationLocked(AutoMateApplication.getAppContext());
    }

    public static void setAutoRotation(Activity activity, boolean enabled) {
        // setRotationLocked writes its flag as the auto-rotation setting
        setRotationLocked(activity, enabled);
    }

    /**
     * With the rotation lock option on, the current rotation is kept and auto-rotation turned off
     * at start; at exit, the original auto-rotation setting comes back.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void applyRotationLockOnStart(Activity activity, boolean startup, boolean originalAutoRotation) {
        if (SharedPrefs.getBoolean("pref_rotation_lock_on_start", false)) {
            if (startup) {
                WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                int rotation = window.getDefaultDisplay().getRotation();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(activity)) {
                    android.provider.Settings.System.putInt(activity.getContentResolver(), android.provider.Settings.System.USER_ROTATION, rotation);
                }
                setAutoRotation(activity, false);
            } else {
                setAutoRotation(activity, originalAutoRotation);
            }
        }
    }

    public static void applyLauncherState(boolean enable, Context context) {
        setAsLauncher(enable, context);
    }

    public static void setLauncherEnabled(boolean enable, boolean exitApp, Context context) {
        setAsLauncher(enable, exitApp, context);
    }

    public static File getAppDataFile(String fileName) {
        return new File(AutoMateApplication.getAppContext().getFilesDir(), fileName);
    }

    /**
     * Deletes a file given by absolute path or by its name in the app's files.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (!file.isAbsolute()) {
            file = getAppDataFile(path);
        }

        return file.delete();
    }

    /**
     * Writes the bitmap under that name in the app's files.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(getAppDataFile(fileName));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            logException(e, "Exception in AppUtils.saveBitmap()");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logException(e, "Exception in AppUtils.saveBitmap()");
                }
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawableToBitmap(AutoMateApplication.getAppContext(), drawable);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes a drawable resource, scaled to the given size unless a size is not positive.
     */
    public static Bitmap decodeScaledResource(int drawableResId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(AutoMateApplication.getAppContext().getResources(), drawableResId);

        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        return bitmap;
    }

    public static Bitmap decodeSampledFile(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromResource(fileDescriptor, reqWidth, reqHeight);
    }

    /**
     * Loads an image into the view with Glide. Without useCache, the image is read anew each time,
     * as files under a fixed name get rewritten.
     */
    public static void loadImageWithGlide(Object model, ImageView imageView, boolean useCache, boolean showPlaceholder) {
        DrawableRequestBuilder<Object> request = Glide.with(imageView.getContext()).load(model);

        if (!useCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        if (showPlaceholder) {
            request = request.placeholder(R.color.ui_black_30_transparent).error(R.color.ui_black_30_transparent);
        }

        request.into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, boolean useCache, boolean showPlaceholder) {
        loadImageWithGlide(url, imageView, useCache, showPlaceholder);
    }

    /**
     * Loads a file saved in the app's files. Returns false, loading nothing, when there is no such
     * file; the view then shows the placeholder if one is asked for.
     */
    public static boolean loadCachedImage(File file, ImageView imageView, boolean useCache, boolean showPlaceholder) {
        if (file.exists()) {
            loadImageWithGlide(file, imageView, useCache, showPlaceholder);
            return true;
        }

        Glide.clear(imageView);
        if (showPlaceholder) {
            imageView.setImageResource(R.color.ui_black_30_transparent);
        }
        return false;
    }

    public static boolean loadCachedImage(String fileName, ImageView imageView, boolean useCache, boolean showPlaceholder) {
        return loadCachedImage(getAppDataFile(fileName), imageView, useCache, showPlaceholder);
    }

    /**
     * Loads the image file at the path, or the fallback when no path is set or the file is gone.
     */
    public static void loadImage(ImageView imageView, String filePath, Object fallback) {
        if (filePath != null && new File(filePath).exists()) {
            loadImageWithGlide(new File(filePath), imageView, false, false);
        } else {
            loadImageWithGlide(fallback, imageView, true, false);
        }
    }
}

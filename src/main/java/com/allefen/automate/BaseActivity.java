/*
 * Hosts the main screen: a side drawer, a custom action bar with clock, Wi-Fi, network and battery
 * icons, a top toggle sheet, and bottom-navigation pages, and it routes app-wide requests to them.
 * The static helpers only post local broadcasts. The one receiver registered in onCreate, and
 * removed in onDestroy, turns each action into UI, call, SMS, music or home-card work on the main
 * thread. onCreate saves the original brightness and media volume plus a trip start time, onResume
 * applies window and display settings, and exitApplication restores the saved values before
 * finishing. Public static fields hold state that other classes read and write.
 */
package com.allefen.automate;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.allefen.automate.calendar.CalendarLoader;
import com.allefen.automate.gestures.SensorListenerService;
import com.allefen.automate.home.HomeFragment;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.inappbilling.PremiumActivity;
import com.allefen.automate.launcher.BackgroundReceiverService;
import com.allefen.automate.launcher.BatteryReceiver;
import com.allefen.automate.lib.RecyclerTouchSupport.DragStartListener;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemClickListener;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.messaging.AutomatedReplier;
import com.allefen.automate.messaging.SettingsObserver;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.notifications.AutoMateNotificationService;
import com.allefen.automate.notifications.MessageDetails;
import com.allefen.automate.notifications.providers.NotificationSideChannelService;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.loaders.CallLogLoader;
import com.allefen.automate.phone.loaders.ContactsLoader;
import com.allefen.automate.phone.loaders.FrequentContactsLoader;
import com.allefen.automate.phone.loaders.MissedCallLoader;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.settings.DeviceAdmin;
import com.allefen.automate.settings.RatingDialogLauncher;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.shortcuts.ShortcutKeyHandler;
import com.allefen.automate.shortcuts.ShortcutsManager;
import com.allefen.automate.network.SignalStrengthListener;
import com.allefen.automate.toggles.ToggleFragment;
import com.allefen.automate.toggles.TopSheetController;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.ui.BottomNavigationManager;
import com.allefen.automate.ui.CardItem;
import com.allefen.automate.ui.DrawerRecyclerViewAdapter;
import com.allefen.automate.ui.themes.ThemeManager;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.inject.Inject;

import net.imknown.bettertextclockbackportlibrary.TextClock;

import timber.log.Timber;

/**
 * Fragments get their Dagger injector from supportFragmentInjector, which returns the dispatcher
 * injected in onCreate.
 */
public class BaseActivity extends AppCompatActivity implements HasSupportFragmentInjector
{
    /**
     * Id of the theme last applied by updateTheme. It starts null, so the first call that sees a
     * non-null theme id repaints the backgrounds, and later calls with the same id skip the
     * repaint.
     */
    private String CURRENT_THEME_ID = null;

    /**
     * isResumed is true only between onResume and onPause; isStarted is set in onStart and
     * onResume and cleared in onStop and onDestroy.
     */
    public static boolean isResumed = false;
    public static boolean isStarted = false;

    /**
     * When needsRecreate is set, the next onResume clears it and restarts the activity. isCarMode
     * is read by the launcher check in onResume.
     */
    public static boolean isCarMode = false;
    public static boolean needsRecreate = false;

    public static Typeface robotoLightTypeface;

    /**
     * -1 means no reading yet. While it stays -1, the battery icon click does nothing and the
     * UPDATE_ACTION_BAR battery branch would format the text as "-1%".
     */
    public static int batteryLevel = -1;
    public static int lastCode = 0;

    public static String currentTime;
    /**
     * Wall-clock milliseconds when the trip began, mirrored in the TRIP_START_TIME preference:
     * onCreate keeps a stored positive value, and exitApplication stores -1 so the next launch
     * starts a fresh trip.
     */
    public static String tripDuration = "0:00";
    public static long tripStartTime = 0;
    public static boolean isAppActive = false;
    /**
     * Auto-rotation state captured in onCreate before the rotation lock is applied, passed back on
     * exit so the same call can undo it.
     */
    public static boolean screenLockEnabled = false;

    /**
     * Message used to build an automated reply when NEW_AUTOMATED_REPLY arrives; it may still be
     * null then.
     */
    public static MessageDetails lastMessage = null;
    /**
     * Home cards in display order; the NOTIFICATION_REFRESH and NOTIFICATION_REMOVE cases read
     * this list to find disabled cards and card indexes.
     */
    public static ArrayList<AppCard> homeItems = new ArrayList<>();
    public static TreeMap<String, MessageDetails> messageDetailsMap = new TreeMap<>();
    /**
     * With the default entry size of 1, the cache holds 16 messages, so putting a 17th evicts the
     * least recently used one.
     */
    public static LruCache<String, MessageDetails> messageCache = new LruCache<>(16);
    public static HashMap<String, Long> lastSeenTimes = new HashMap<>();

    /**
     * ButterKnife fills these views in onCreate after setContentView and releases them in
     * onDestroy; they are null before the bind.
     */
    @BindView(R.id.bottom_sheet) FrameLayout bottomSheetFrame;
    @BindView(R.id.bottom_navigation) AHBottomNavigation bottomNavigation;
    @BindView(R.id.base_background) ImageView baseBackground;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.left_drawer) RelativeLayout leftDrawer;
    @BindView(R.id.navdrawer) RecyclerView drawerRecyclerView;
    @BindView(R.id.navdrawer_constant_items) RecyclerView drawerConstantRecyclerView;
    @BindView(R.id.top_sheet) FrameLayout topSheet;
    @BindView(R.id.view_pager) AHBottomNavigationViewPager viewPager;
    @BindView(R.id.navdrawer_header_text) TextView navDrawerText;
    @BindView(R.id.navdrawer_header_subtext) TextView navDrawerSubText;
    @BindView(R.id.navdrawer_header_image) ImageView navDrawerImage;

    /**
     * Filled by AndroidInjection.inject at the start of onCreate, so none of these may be used
     * before that call.
     */
    @Inject TelephonyManager telephonyManager;
    @Inject ShortcutsManager shortcutHandler;
    @Inject public MusicPlayer musicController;
    @Inject AudioManager audioManager;
    @Inject InputMethodManager inputMethodManager;
    @Inject DispatchingAndroidInjector<Fragment> fragmentInjector;
    @Inject LocationUpdater serviceController;
    @Inject ContactManager callLogRepository;
    @Inject TtsSpeaker voiceFeedback;
    @Inject BaseRouteController routeController;
    @Inject AbstractVoiceController voiceInput;
    @Inject ThemeManager themeManager;

    private ActionBarDrawerToggle drawerToggle;
    private TopSheetController toggleSheet;
    private BottomNavigationManager bottomNavigationManager;
    /**
     * Kept as fields so that onDestroy unregisters the same listener and observer instances it
     * registered in onCreate.
     */
    private PhoneStateListener phoneStateListener;
    private ItemTouchHelper dragHelper;
    private SettingsObserver contentObserver;
    /**
     * The same intent starts the side-channel service in onCreate and is passed to stopService in
     * exitApplication.
     */
    private Intent sideChannelIntent;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so the posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    private ActionBar actionBar;
    /**
     * Created once in onCreate and handed to every drawer adapter built or refilled by
     * updateDrawer.
     */
    private DragStartListener drawerStateListener;
    private TextView actionBarTitle;
    private TextView batteryPercentText;
    private ImageView batteryIcon;
    private ImageView wifiIcon;
    private ImageView networkIcon;
    private TextClock digitalClock;

    private Unbinder unbinder;

    /**
     * The receiver handles this action by calling popFragment, which collapses the bottom sheet.
     */
    public static void sendCloseBottomSheet()
    {
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.CLOSE_BOTTOM_SHEET"));
    }

    /**
     * lockNow only works while this app's device admin is active; exitApplication checks
     * isAdminActive before posting its lock runnable.
     */
    static final void lockDevice(DevicePolicyManager devicePolicyManager)
    {
        devicePolicyManager.lockNow();
    }

    /**
     * Shows the view only if its key is in the saved icon set. With nothing saved, the default set
     * is CLOCK, WIFI, BATTERY and NETWORK, so "BATTERYPERCENT" resolves to GONE until the user
     * adds it.
     */
    private void updateIconVisibility(View view, String name)
    {
        Set<String> defaultSet = new HashSet<>();
        defaultSet.add("CLOCK");
        defaultSet.add("WIFI");
        defaultSet.add("BATTERY");
        defaultSet.add("NETWORK");

        Set<String> visibleIcons = SharedPrefs.get("pref_actionbar_icons", defaultSet);
        if (visibleIcons != null && visibleIcons.contains(name))
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no card of that type is found. Otherwise it sets the card's subtitle to
     * the loading text and sends a full, not single, refresh broadcast.
     */
    private void refreshNotificationType(AppCard.CardType cardType)
    {
        AppCard appCard = HomeItemFactory.findCard(cardType, false);
        if (appCard != null)
        {
            appCard.setSubtitle(getString(R.string.loading));
            refreshNotification(appCard);
        }
    }

    /**
     * Defaults to a full refresh, so the receiver rebuilds every home card rather than only this
     * card's type.
     */
    public static void refreshNotification(AppCard appCard)
    {
        refreshNotification(appCard, false);
    }

    /**
     * Only the card type goes into the broadcast, and the receiver rebuilds the card through
     * HomeItemFactory.fromIntent. A null card sends nothing.
     */
    public static void addNotification(AppCard appCard, int index)
    {
        Intent broadcast = new Intent("com.allefen.automate.NOTIFICATION_ADD");

        if (appCard != null)
        {
            broadcast.putExtra("com.allefen.automate.NOTIFICATION_TYPE", appCard.getType());
            AppUtils.sendLocalBroadcast(broadcast);
        }
    }

    /**
     * Copies only the non-null fields of the card into extras. A null card still sends a bare
     * NOTIFICATION_REFRESH; with no UPDATE_SINGLE extra the receiver reads false and updates all
     * cards. Any exception is logged instead of thrown.
     */
    public static void refreshNotification(AppCard appCard, boolean singleUpdate)
    {
        try
        {
            Intent broadcast = new Intent("com.allefen.automate.NOTIFICATION_REFRESH");

            if (appCard != null)
            {
                broadcast.putExtra("com.allefen.automate.NOTIFICATION_TYPE", appCard.getType());

                if (appCard.getTitle() != null)
                {
                    broadcast.putExtra("com.allefen.automate.NOTIFICATION_PRIMARY_TEXT", appCard.getTitle());
                }

                if (appCard.getSubtitle() != null)
                {
                    broadcast.putExtra("com.allefen.automate.NOTIFICATION_SECONDARY_TEXT", appCard.getSubtitle());
                }

                if (appCard.getBitmap() != null)
                {
                    // The bitmap becomes a square whose side is the smaller of its width and the
                    // extra_large_margin size in pixels. For example, a 512x300 image with a 96 px
                    // dimension becomes 96x96, and the card's own bitmap is replaced by the scaled
                    // copy.
                    int scaledWidth = Math.min(appCard.getBitmap().getWidth(), AppUtils.getDimensionPixels(R.dimen.extra_large_margin));
                    appCard.setBitmap(Bitmap.createScaledBitmap(appCard.getBitmap(), scaledWidth, scaledWidth, false));

                    broadcast.putExtra("com.allefen.automate.NOTIFICATION_SECONDARY_IMAGE", appCard.getBitmap());
                }

                if (appCard.getPackageName() != null)
                {
                    broadcast.putExtra("com.allefen.automate.NOTIFICATION_PACKAGE_NAME", appCard.getPackageName());
                }

                if (appCard.getClassName() != null)
                {
                    broadcast.putExtra("com.allefen.automate.NOTIFICATION_EXTRA_DATA", appCard.getClassName());
                }

                // The receiver reads this flag: true updates only this card's type, false updates
                // the whole homeItems list.
                broadcast.putExtra("com.allefen.automate.NOTIFICATION_UPDATE_SINGLE", singleUpdate);
            }

            AppUtils.sendLocalBroadcast(broadcast);
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.updateHomeItems()");
        }
    }

    public static void loadScreen(String fragmentName)
    {
        loadScreen(fragmentName, null);
    }

    /**
     * A null fragment name sends nothing. Any extras are merged into the intent, and the
     * LOAD_SCREEN case passes all of them to the navigator along with the name.
     */
    public static void loadScreen(String fragmentName, Bundle extras)
    {
        if (fragmentName == null)
        {
            return;
        }

        Intent loadScreen = new Intent("com.allefen.automate.LOAD_SCREEN");
        loadScreen.putExtra("SCREEN_RECEIVER_FRAGMENT_NAME", fragmentName);

        if (extras != null)
        {
            loadScreen.putExtras(extras);
        }

        AppUtils.sendLocalBroadcast(loadScreen);
    }

    /**
     * SLIDEABLE is always false here, so the receiver also locks the drawer closed; only
     * SHOW_ACTION_BAR unlocks it again.
     */
    public static void hideActionBar()
    {
        Intent hideActionBarReceiver = new Intent("com.allefen.automate.HIDE_ACTION_BAR");
        hideActionBarReceiver.putExtra("SLIDEABLE", false);
        AppUtils.sendLocalBroadcast(hideActionBarReceiver);
    }

    /**
     * Like addNotification, this sends only the type and sends nothing for a null card.
     */
    public static void removeNotification(AppCard appCard)
    {
        Intent broadcast = new Intent("com.allefen.automate.NOTIFICATION_REMOVE");

        if (appCard != null)
        {
            broadcast.putExtra("com.allefen.automate.NOTIFICATION_TYPE", appCard.getType());
            AppUtils.sendLocalBroadcast(broadcast);
        }
    }

    /**
     * Delegates to the bottom navigation manager and logs any exception. The result is false on
     * every path, and the callers in this class ignore it.
     */
    private boolean loadFragmentInternal(String screenName, Bundle optionsBundle)
    {
        try
        {
            bottomNavigationManager.loadFragment(screenName, optionsBundle);
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.loadFragmentInternal()");
        }

        return false;
    }

    /**
     * Besides showing the bar, the receiver always unlocks the drawer for this action.
     */
    public static void showActionBar()
    {
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.SHOW_ACTION_BAR"));
    }

    public static void closeDrawer()
    {
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.CLOSE_DRAWER"));
    }

    public static void openDrawer()
    {
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.OPEN_DRAWER"));
    }

    /**
     * Reverses the startup changes made in onCreate and onResume, stops services, ends the trip,
     * then finishes. Any exception stops the remaining steps and is only logged.
     */
    private void exitApplication()
    {
        try
        {
            // stop background service
            AutoMateApplication.exiting = true;
            // The exiting flag set just above must come before finish(): finish leads to onPause,
            // which starts the notification service unless exiting is true.
            AutoMateNotificationService.stopService(this);
            stopService(new Intent(this, SensorListenerService.class));
            stopService(sideChannelIntent);

            // apply original system settings
            AppUtils.applyBluetoothOnStartup(false);
            // Passing false undoes the Bluetooth and Wi-Fi changes that onCreate applied with
            // true.
            AppUtils.applyStartupWifi(false, this);
            // Restores the volume saved in onCreate; if none was saved, 1 is used.
            AppUtils.setMediaVolume(audioManager, false, SharedPrefs.get("MEDIA_VOLUME_ORIGINAL", 1));
            // Restores the brightness saved in onCreate; -1f is the value used when none was
            // saved.
            AppUtils.applyBrightness(this, false, themeManager.isDarkTheme(),
                                         SharedPrefs.get("BRIGHTNESS_ORIGINAL", -1f));

            if (SharedPrefs.get("pref_startup_car_mode", false))
            {
                AppUtils.setCarMode(false, this);
            }

            // Before Android M no write-settings grant is needed; from M on, rotation is touched
            // only when canWrite allows it. onCreate uses the same guard, so a skipped lock is
            // also skipped on exit.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)))
            {
                AppUtils.applyRotationLockOnStart(this, false, screenLockEnabled);
            }

            if (SharedPrefs.get("pref_stop_music_on_exit", false))
            {
                musicController.sendCommand(MusicPlayer.MediaCommand2.STOP);
            }

            isAppActive = false;
            serviceController.removeGeofences();
            serviceController.refreshLocationUpdates(false);
            serviceController.shutDown();
            routeController.refresh();

            if (voiceFeedback != null)
            {
                voiceFeedback.shutdown();
            }

            // -1 marks the trip as ended; onCreate treats any value of 0 or less as "start a new
            // trip now".
            SharedPrefs.put("TRIP_START_TIME", -1L);

            // For dashboard provider 1, sends a quit broadcast limited to one package and disables
            // PluginActivity. onCreate re-enables that component on every launch, and
            // DONT_KILL_APP keeps this process alive during the change.
            if (SharedPrefs.get("DASHBOARD_PROVIDER", 0) == 1)
            {
                // shutdown Torque
                Intent pluginIntent = new Intent("org.prowl.torque.REQUEST_TORQUE_QUIT");
                pluginIntent.setPackage("org.prowl.torque");
                BaseActivity.this.sendBroadcast(pluginIntent);

                // disable plugin
                ComponentName componentName = new ComponentName(BaseActivity.this, PluginActivity.class);
                BaseActivity.this.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                AutoMateApplication.pluginEnabled = false;
            }

            // The lock is posted 100 ms later rather than run inline, and only when this app's
            // device admin is active; otherwise the preference has no effect.
            if (SharedPrefs.get("pref_lock_screen_on_exit", false))
            {
                final DevicePolicyManager devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName compName = new ComponentName(this, DeviceAdmin.class);
                boolean active = devicePolicyManager.isAdminActive(compName);

                if (active)
                {
                    handler.postDelayed(new DevicePolicyRunnable(devicePolicyManager), 100);
                }
            }

            // Posted before finish() so it still runs on the main handler about 300 ms after the
            // activity starts finishing.
            handler.postDelayed(new ActivityUpdateRunnable(this), 300);
            finish();
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.exitApplication()");
        }
    }

    /**
     * Restarts with the same intent, so any EXTRA_LAUNCH_FRAGMENT is applied again. Calling
     * overridePendingTransition(0, 0) after both finish and startActivity removes both window
     * animations.
     */
    private void recreateActivity()
    {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * themeManager.updateTheme runs on every call, but views are repainted only when the theme id
     * changes. For example, a day-to-night switch changes the id and loads the night background,
     * while a second call with the night id does nothing more.
     */
    private void updateTheme()
    {
        try
        {
            themeManager.updateTheme();

            if (!TextUtils.equals(themeManager.getCurrentTheme().getId(), CURRENT_THEME_ID))
            {
                leftDrawer.setBackgroundColor(themeManager.getCurrentTheme().getBackgroundPrimary());
                // The day image path is the default, and a dark theme switches to the night path.
                // Either may be null; loadImage also receives the theme's bundled asset URI.
                String backgroundPath = SharedPrefs.get("BACKGROUND_DAY_FILEPATH", (String)null);

                if (themeManager.getCurrentTheme().isDark())
                {
                    backgroundPath = SharedPrefs.get("BACKGROUND_NIGHT_FILEPATH", (String)null);
                }

                Uri loadUri = Uri.parse("file:///android_asset/" + themeManager.getCurrentTheme().getBackgroundImage());
                AppUtils.loadImage(baseBackground, backgroundPath, loadUri);
                AppUtils.loadImage(navDrawerImage, backgroundPath, loadUri);
                CURRENT_THEME_ID = themeManager.getCurrentTheme().getId();
                bottomNavigationManager.applyTheme(themeManager.getCurrentTheme());
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.updateTheme()");
        }
    }

    /**
     * Only collapses the bottom sheet; no fragment back stack is popped here.
     */
    private void popFragment()
    {
        bottomNavigationManager.collapseSheet();
    }

    /**
     * Drag is allowed only while the drawer adapter shows the music screen. Long-press drag is off
     * in dragCallback, so this method is the only way a drag starts.
     */
    final void startItemDrag(RecyclerView.ViewHolder holder)
    {
        if (TextUtils.equals(MusicFragment.class.getSimpleName(), ((DrawerRecyclerViewAdapter)drawerRecyclerView.getAdapter()).currentScreenName))
        {
            dragHelper.startDrag(holder);
        }
    }

    /**
     * Positions follow the order of cardItems built in onCreate: premium, settings, rate,
     * feedback, exit. Reordering that list without changing these cases would open the wrong
     * action.
     */
    final void onDrawerItemClicked(RecyclerView.ViewHolder viewHolder, int position)
    {
        switch (position)
        {
            case 0:
                AppUtils.launchActivity(PremiumActivity.class);
                break;
            case 1:
                AppUtils.launchSettingsFragment(new Class[0]);
                break;
            case 2:
                new RatingDialogLauncher(this);
                break;
            case 3:
                AppUtils.launchActivity(EmailActivity.class);
                break;
            case 4:
                exitApplication();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing before onCreate has set actionBarTitle. Otherwise it reuses the existing
     * adapter when there is one, so its scroll state and drag helper stay attached, and creates
     * one only on the first call.
     */
    public void updateDrawer(String title, List<CardItem> drawerItems, ItemClickListener clickListener, String tag)
    {
        if (actionBarTitle != null)
        {
            actionBarTitle.setText(title);

            if (drawerRecyclerView.getAdapter() != null)
            {
                ((DrawerRecyclerViewAdapter)drawerRecyclerView.getAdapter()).setItems(drawerItems, tag, clickListener, drawerStateListener);
            }
            else
            {
                drawerRecyclerView.setAdapter(new DrawerRecyclerViewAdapter(drawerItems, tag, clickListener, drawerStateListener, themeManager));
            }
        }
    }

    /**
     * The toast name comes from the value before it is flipped. A stored false picks the second
     * name and stores true. The view is unused, and returning true marks the long click as
     * consumed.
     */
    final boolean toggleVoiceEngine(View view)
    {
        boolean autoMateSelected = SharedPrefs.get("pref_voice_search_google", false);
        String serviceName = getString(R.string.voice_input_service,
                autoMateSelected ? "AutoMate" : "Google");

        // save new setting and show message
        SharedPrefs.put("pref_voice_search_google", !autoMateSelected);
        AppUtils.showToast(serviceName);
        return true;
    }

    public BottomNavigationManager getFragmentNavigator()
    {
        return bottomNavigationManager;
    }

    /**
     * The mic view exists only once the options menu is laid out, so a call made before that finds
     * null and attaches nothing.
     */
    final void setupMicLongClick()
    {
        View view = findViewById(R.id.action_mic);

        if (view != null)
        {
            view.setOnLongClickListener(new ActivityLongClickListener(this));
        }
    }

    /**
     * When the app is not set as launcher, it calls setLauncherEnabled with true and then with
     * false; otherwise only with false. Then it finishes without the restore steps of
     * exitApplication.
     */
    final void exitApp()
    {
        Timber.d("Exiting AutoMate");

        if (!SharedPrefs.get("pref_set_as_launcher", false))
        {
            AppUtils.setLauncherEnabled(true, true, this);
        }

        AppUtils.setLauncherEnabled(false, true, this);
        finish();
    }

    /**
     * Code 15 re-checks the overlay permission and code 16 the write-settings permission, showing
     * a toast when the user did not grant it; 4381 is only logged. The checked APIs exist from M
     * on, hence the TargetApi.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            if (requestCode == 4381)
            {
                Timber.d("High accuracy mode set.");
            }
            else if (requestCode == 15)
            {
                if (!Settings.canDrawOverlays(this))
                {
                    AppUtils.showToastFromResource(R.string.permission_overlay_denied);
                }
            }
            else if (requestCode == 16)
            {
                if (!Settings.System.canWrite(this))
                {
                    AppUtils.showToastFromResource(R.string.permission_settings_denied);
                }
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.onActivityResult()");
        }
    }

    /**
     * Order of back handling: close an open drawer or toggle sheet; else hide the bottom sheet;
     * else let the current fragment's back handler consume the press; only if none of these
     * applies, ask before exiting.
     */
    @Override
    public void onBackPressed()
    {
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT) && !toggleSheet.isSheetOpen())
        {
            if (bottomNavigationManager.hideSheet())
            {
                AppUtils.clearTranslucentStatusBar(this);
                return;
            }

            // The current fragment is looked up by the tag saved in CURRENT_FRAGMENT; a null
            // lookup falls through to the exit dialog.
            AutoMateFragment fragment = AppUtils.getFragment(this, SharedPrefs.get("CURRENT_FRAGMENT", (String)null));

            if (fragment != null && fragment.getBackHandler() != null && fragment.getBackHandler().consumeBack())
            {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.exit_confirm_summary))
                    .setTitle(getString(R.string.exit_confirm_title))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.exit), (dialog, id) -> exitApplication());
            AppUtils.showImmersiveDialog(builder.create(), this);
        }
        else
        {
            closeDrawer();
            toggleSheet.closeSheet();
        }
    }

    /**
     * The drawer toggle must see configuration changes to keep its icon in step, and the bottom
     * sheet is reset so it fits the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);

        if (drawerToggle != null)
        {
            drawerToggle.onConfigurationChanged(config);
        }

        bottomNavigationManager.resetSheet();
    }

    /**
     * Builds the whole screen, registers receivers and listeners, saves the original device
     * settings, and picks the first screen. An exception at any step skips the rest of setup and
     * is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Injection runs before super.onCreate because dagger-android needs the fields filled
            // before fragments restored by super can ask for their injector.
            AndroidInjection.inject(this);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_base);
            // Binding must follow setContentView, since ButterKnife looks the views up in the
            // inflated layout.
            this.unbinder  = ButterKnife.bind(this);

            Timber.d("BaseActivity onCreate()");
            // A global broadcast, unlike the local ones below, so receivers declared outside this
            // activity can learn that the app was launched.
            sendBroadcast(new Intent("com.allefen.automate.AUTOMATE_LAUNCHED"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }

            // Stored in a static field so other classes can use the typeface; it is created again
            // on each onCreate.
            robotoLightTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

            actionBar = getSupportActionBar();
            sideChannelIntent = new Intent(this, NotificationSideChannelService.class);
            startService(sideChannelIntent);

            // Each action listed here is one the receiver handles; a local broadcast whose action
            // is left out of this filter is never delivered here.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.allefen.automate.LOAD_SCREEN");
            intentFilter.addAction("com.allefen.automate.CLOSE_BOTTOM_SHEET");
            intentFilter.addAction("com.allefen.automate.CLOSE_DRAWER");
            intentFilter.addAction("com.allefen.automate.OPEN_DRAWER");
            intentFilter.addAction("com.allefen.automate.LOAD_CALLS");
            intentFilter.addAction("com.allefen.automate.LOAD_MISSED_CALLS");
            intentFilter.addAction("SET_SCREEN_ON");
            intentFilter.addAction("com.allefen.automate.HIDE_ACTION_BAR");
            intentFilter.addAction("com.allefen.automate.SHOW_ACTION_BAR");
            intentFilter.addAction("com.allefen.automate.UPDATE_ACTION_BAR");
            intentFilter.addAction("com.allefen.automate.HIDE_KEYBOARD");
            intentFilter.addAction("com.allefen.automate.CALL_NUMBER");
            intentFilter.addAction("com.allefen.automate.SEND_SMS");
            intentFilter.addAction("com.allefen.automate.MEDIA_COMMAND");
            intentFilter.addAction("com.allefen.automate.NEW_AUTOMATED_REPLY");
            intentFilter.addAction("com.allefen.automate.NOTIFICATION_ADD");
            intentFilter.addAction("com.allefen.automate.NOTIFICATION_REFRESH");
            intentFilter.addAction("com.allefen.automate.NOTIFICATION_REMOVE");
            intentFilter.addAction("com.allefen.automate.EXIT_APP");
            intentFilter.addAction("com.allefen.automate.SENSOR_EVENT");
            intentFilter.addAction("com.allefen.automate.UPDATE_THEME");
            // Registered with LocalBroadcastManager, so only senders in this process reach it. It
            // stays registered until onDestroy, so actions still arrive while the activity is
            // stopped.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            // Inflated with no parent, then installed as the action bar's custom view; the icon
            // fields below are looked up inside it.
            View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
            actionBar.setCustomView(customActionBarView);
            actionBarTitle = customActionBarView.findViewById(R.id.actionbar_title);
            batteryPercentText = customActionBarView.findViewById(R.id.actionbar_battery_percentage);
            batteryIcon = customActionBarView.findViewById(R.id.actionbar_battery);
            wifiIcon = customActionBarView.findViewById(R.id.actionbar_wifi);
            networkIcon = customActionBarView.findViewById(R.id.actionbar_network);
            digitalClock = customActionBarView.findViewById(R.id.digitalClock);

            ToggleFragment topSheetFragment = new ToggleFragment();
            toggleSheet = new TopSheetController(topSheet, actionBar, topSheetFragment);
            topSheetFragment.setBackHandler(toggleSheet);
            // commitNow attaches the toggle fragment right away, so the top sheet holds it before
            // the rest of onCreate runs.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.top_sheet, topSheetFragment, ToggleFragment.class.getCanonicalName())
                    .commitNow();

            BatteryReceiver.registerBatteryReceiver(this);

            // Ignores clicks until a battery level has been received. Otherwise it registers the
            // battery receiver again and speaks the level, for example "57".
            batteryIcon.setOnClickListener(view ->
            {
                if (batteryLevel >= 0)
                {
                    BatteryReceiver.registerBatteryReceiver(BaseActivity.this);
                    BaseActivity.this.voiceFeedback.speakWithFocus(BaseActivity.this.getString(R.string.battery_speak, batteryLevel + ""));
                }
            });

            // request a Wi-Fi state refresh
            Intent updateWifi = new Intent("com.allefen.automate.UPDATE_WIFI_STATE");
            // setPackage limits this global broadcast to receivers in this app.
            updateWifi.setPackage(getPackageName());
            sendBroadcast(updateWifi);

            // The battery percentage is keyed BATTERYPERCENT, which the default set lacks, so the
            // text starts hidden unless the user chose it.
            updateIconVisibility(digitalClock, "CLOCK");
            updateIconVisibility(wifiIcon, "WIFI");
            updateIconVisibility(networkIcon, "NETWORK");
            updateIconVisibility(batteryIcon, "BATTERY");
            updateIconVisibility(batteryPercentText, "BATTERYPERCENT");

            ViewGroup.LayoutParams layoutParams = leftDrawer.getLayoutParams();
            // Drawer width is the shorter screen side minus 84 dp, capped at navdrawer_max_width.
            // For example, on a 1080x1920 px screen where 84 dp is 252 px, this gives 828, then
            // the smaller of that and the max width.
            layoutParams.width = Math.min(AppUtils.getDisplayMetrics2().widthPixels, AppUtils.getDisplayMetrics2().heightPixels) -
                    AppUtils.dpToPixels(84);
            layoutParams.width = Math.min(layoutParams.width,
                    (int)(getResources().getDimension(R.dimen.navdrawer_max_width)));
            leftDrawer.setLayoutParams(layoutParams);

            // While the drawer slides, and only while the toggle sheet is closed, the action bar
            // hide offset follows the slide. With a 168 px bar at offset 0.5 it becomes 84.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close)
            {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset)
                {
                    super.onDrawerSlide(drawerView, slideOffset);

                    if (!toggleSheet.isSheetOpen())
                    {
                        actionBar.setHideOffset(Math.round(actionBar.getHeight() * (slideOffset)));
                    }
                }
            };
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerListener(drawerToggle);

            drawerRecyclerView.setHasFixedSize(true);
            // The drag helper is attached to the drawer list; dragCallback decides the directions
            // and the reordering.
            dragHelper = new ItemTouchHelper(dragCallback);
            dragHelper.attachToRecyclerView(drawerRecyclerView);
            // Used by the drawer adapters built in updateDrawer; the fixed-items adapter below
            // gets null instead.
            drawerStateListener = new HolderClickListener(this);

            navDrawerText.setText(AppUtils.getFormattedString(R.string.app_name, new String[0]));
            navDrawerSubText.setText(AppUtils.getVersionName());

            drawerConstantRecyclerView.setHasFixedSize(true);
            // The order of these five items sets the positions handled in onDrawerItemClicked.
            List<CardItem> cardItems = new ArrayList<>();
            cardItems.add(new CardItem(getString(R.string.premium_features), getResources().getDrawable(R.drawable.ic_favorite_white_24dp)));
            cardItems.add(new CardItem(getString(R.string.action_settings), getResources().getDrawable(R.drawable.ic_settings_white_24dp)));
            cardItems.add(new CardItem(getString(R.string.pref_rate), getResources().getDrawable(R.drawable.ic_star_white_24dp)));
            cardItems.add(new CardItem(getString(R.string.help_and_feedback), getResources().getDrawable(R.drawable.ic_feedback_white_24dp)));
            cardItems.add(new CardItem(getString(R.string.exit), getResources().getDrawable(R.drawable.ic_exit_to_app_white_24dp)));

            HolderPositionListener positionListener = new HolderPositionListener(this);
            DrawerRecyclerViewAdapter drawerAdapter = new DrawerRecyclerViewAdapter(cardItems, null,
                                                                                    positionListener, null, themeManager);
            drawerConstantRecyclerView.setAdapter(drawerAdapter);

            // Created after the drawer setup, since loadFragmentInternal and updateTheme rely on
            // it.
            bottomNavigationManager = new BottomNavigationManager(this, viewPager, bottomNavigation, bottomSheetFrame,
                                                                  musicController, shortcutHandler);
            // Contacts load in the background at startup; onRequestPermissionsResult runs them
            // again after a contacts or phone grant.
            new FrequentContactsLoader(callLogRepository).execute();
            new ContactsLoader(callLogRepository).execute();

            // On API 18 and up, playback starts only with notification-listener access; otherwise
            // a dialog asks for access. Older versions play right away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                if (MusicUtils.isNotificationListenerEnabled(this))
                {
                    musicController.play();
                }
                else
                {
                    MusicUtils.showNotificationAccessDialog(this);
                }
            }
            else
            {
                musicController.play();
            }

            MusicUtils.autoStartMusic(musicController, audioManager, handler);
            // The dismissed-notification set is cleared on every launch.
            SharedPrefs.put("DISMISSED_NOTIFS", (Set<String>)null);
            tripStartTime = SharedPrefs.get("TRIP_START_TIME", -1L);

            // A stored value of 0 or less, such as the -1 written on exit, starts a new trip now.
            // A positive value, as after a restart without exiting, keeps the old start.
            if (tripStartTime <= 0)
            {
                tripStartTime = System.currentTimeMillis();
            }

            SharedPrefs.put("TRIP_START_TIME", tripStartTime);
            // Re-enables the plugin component that exitApplication disables for dashboard provider
            // 1.
            ComponentName receiver = new ComponentName(this, PluginActivity.class);
            getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            // The originals are saved here, before onResume changes brightness and volume, so
            // exitApplication can restore them.
            SharedPrefs.put("BRIGHTNESS_ORIGINAL", AppUtils.getScreenBrightness(this));
            AppUtils.applyBluetoothOnStartup(true);
            AppUtils.applyStartupWifi(true, this);
            SharedPrefs.put("MEDIA_VOLUME_ORIGINAL", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            screenLockEnabled = AppUtils.isAutoRotationEnabled();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)))
            {
                AppUtils.applyRotationLockOnStart(this, true, screenLockEnabled);
            }

            // A launch fragment in the intent loads home first and then that screen on top.
            // Otherwise the last screen is resumed only when that preference is on and the app is
            // not the launcher; in every other case home loads.
            if (getIntent() != null && getIntent().getStringExtra("EXTRA_LAUNCH_FRAGMENT") != null)
            {
                loadFragmentInternal(HomeFragment.class.getCanonicalName(), null);
                String tag = getIntent().getStringExtra("EXTRA_LAUNCH_FRAGMENT");

                if (tag != null)
                {
                    loadFragmentInternal(tag, null);
                }
            }
            else if (SharedPrefs.get("pref_resume_last_fragment", false) &&
                     !SharedPrefs.get("pref_set_as_launcher", false))
            {
                if (SharedPrefs.get("CURRENT_FRAGMENT", (String)null) != null)
                {
                    loadFragmentInternal(SharedPrefs.get("CURRENT_FRAGMENT", (String)null), null);
                }
            }
            else
            {
                loadFragmentInternal(HomeFragment.class.getCanonicalName(), null);
            }

            // Listens for signal strength changes; onDestroy passes LISTEN_NONE with the same
            // listener to stop.
            phoneStateListener = new SignalStrengthListener(telephonyManager);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            contentObserver = new SettingsObserver(new Handler(), this, voiceFeedback, voiceInput);
            getContentResolver().registerContentObserver(SettingsObserver.CONTENT_URI, true, contentObserver);

            // The background receiver service runs only while isNeeded says so; otherwise any
            // running instance is stopped.
            if (BackgroundReceiverService.isNeeded())
            {
                AppUtils.startServiceCompat(this, BackgroundReceiverService.class);
            }
            else
            {
                stopService(new Intent(this, BackgroundReceiverService.class));
            }

            // The gesture sensor service starts only when gestures are enabled; exitApplication
            // stops it either way.
            if (SharedPrefs.get("pref_enable_gestures", false))
            {
                AppUtils.startServiceCompat(this, SensorListenerService.class);
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.onCreate()");
        }
    }

    /**
     * Refresh work is posted one second after the menu is inflated, so that menu views such as the
     * mic item exist when it runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.baseactivity_menu, menu);
        handler.postDelayed(new ActivityRefreshRunnable(this), 1000);
        return true;
    }

    /**
     * Cancels all notifications, unregisters what onCreate registered, stops the notification
     * service, pauses music and unbinds views. An IllegalStateException from unregistering is
     * caught on its own, so the remaining cleanup still runs.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isStarted = false;

        try
        {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null)
            {
                notificationManager.cancelAll();
            }

            toggleSheet.detachCloseButton();

            try
            {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
                getContentResolver().unregisterContentObserver(contentObserver);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            catch (IllegalStateException e)
            {
                Timber.e("Error unregistering a receiver: %s", e.getMessage());
                e.printStackTrace();
            }

            AutoMateNotificationService.stopService(this);
            musicController.pause();
            unbinder.unbind();
            serviceController.refreshLocationUpdates(false);
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.onDestroy()");
        }
    }

    /**
     * Controls drawer reordering: drag only, no swipe, and drags start only through startItemDrag.
     */
    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback()
    {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            // In grid mode items can move in four directions; in list mode only up and down.
            int dragFlags = AppUtils.isGridItemEnabled("menu") ? (ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT |
                    ItemTouchHelper.RIGHT) : (ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            int swipeFlags = 0;

            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
        {
            // Moves between different view types are refused, so items never cross into another
            // section of the list.
            if (source.getItemViewType() != target.getItemViewType())
            {
                return false;
            }

            // Adapter positions of both holders are handed to the adapter, which reorders its
            // items; returning true tells the helper the move happened.
            final int from = source.getAdapterPosition();
            final int to = target.getAdapterPosition();
            ((DrawerRecyclerViewAdapter)drawerRecyclerView.getAdapter()).onItemMove(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i)
        {
        }

        // Long-press drag is off, so only startItemDrag, and so only the music screen, begins a
        // drag.
        @Override
        public boolean isLongPressDragEnabled()
        {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled()
        {
            return false;
        }
    };

    /**
     * Arrow keys go to the shortcut handler first; the default key handling runs only when it does
     * not consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (!ShortcutKeyHandler.handleArrowKey(this, keyCode, event))
        {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * When the activity is already running, a new launch fragment extra loads that screen; an
     * intent without the extra changes nothing.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (intent != null)
        {
            try
            {
                if (intent.getExtras() != null && intent.getExtras().getString("EXTRA_LAUNCH_FRAGMENT", null) != null)
                {
                    loadFragmentInternal(intent.getExtras().getString("EXTRA_LAUNCH_FRAGMENT"), null);
                }
            }
            catch (Exception e)
            {
                AppUtils.logException(e, "Exception in BaseActivity.onNewIntent()");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button opens the drawer while the action bar is showing and closes it
        // otherwise.
        if (item.getItemId() == android.R.id.home)
        {
            if (actionBar.isShowing())
            {
                drawerLayout.openDrawer(leftDrawer);
            }
            else
            {
                drawerLayout.closeDrawer(leftDrawer);
            }
        }

        if (drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        if (item.getItemId() == R.id.action_mic)
        {
            // Without RECORD_AUDIO, permission is requested with code 14. On grant,
            // onRequestPermissionsResult launches voice search with true instead of false.
            if (AppUtils.hasPermission(Manifest.permission.RECORD_AUDIO))
            {
                AppUtils.launchVoiceSearch(false);
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 14);
            }

            drawerLayout.closeDrawers();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onPause runs first. Unless the app is exiting, the notification service starts while
     * the activity is away, and onResume stops it again.
     */
    @Override
    public void onPause()
    {
        try
        {
            super.onPause();
            isResumed = false;

            if (!AutoMateApplication.exiting)
            {
                AutoMateNotificationService.startService(this, true);
            }

            if (drawerLayout != null && leftDrawer != null)
            {
                drawerLayout.closeDrawer(leftDrawer);
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.onPause()");
        }
    }

    /**
     * syncState after restore makes the drawer indicator match whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        if (drawerToggle != null)
        {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try
        {
            // An empty result, as when the request is cancelled, is ignored. Only the first result
            // is checked, since each request here asks for one permission.
            if (grantResults.length > 0)
            {
                boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);

                switch (requestCode)
                {
                    case 10:
                        if (granted)
                        {
                            // On grant, the calendar loads and the EVENT card is refreshed with
                            // its loading subtitle.
                            new CalendarLoader(callLogRepository).execute();
                            refreshNotificationType(AppCard.CardType.EVENT);
                        }
                        else
                        {
                            AppUtils.showToastFromResource(R.string.permission_calendar_denied);
                        }

                        break;
                    case 11:
                        if (granted)
                        {
                            new FrequentContactsLoader(callLogRepository).execute();
                            new ContactsLoader(callLogRepository).execute();
                        }
                        else
                        {
                            AppUtils.showToastFromResource(R.string.permission_contact_denied);
                        }

                        break;
                    case 12:
                        if (granted)
                        {
                            // Code 12 comes from the CALL_NUMBER case. A grant reloads contacts
                            // and refreshes the PHONE card but does not place the call that was
                            // asked for.
                            new FrequentContactsLoader(callLogRepository).execute();
                            new ContactsLoader(callLogRepository).execute();
                            refreshNotificationType(AppCard.CardType.PHONE);
                        }
                        else
                        {
                            AppUtils.showToastFromResource(R.string.permission_phone_denied);
                        }

                        break;
                    case 13:
                        if (granted)
                        {
                            // On grant, location updates are turned on.
                            serviceController.refreshLocationUpdates(true);
                        }
                        else
                        {
                            AppUtils.showToastFromResource(R.string.permission_location_denied);
                        }

                        break;
                    case 14:
                        if (granted)
                        {
                            AppUtils.launchVoiceSearch(true);
                        }
                        else
                        {
                            AppUtils.showToastFromResource(R.string.permission_microphone_denied);
                        }

                        break;
                    // Code 17 comes from the SEND_SMS case. A grant also asks for READ_CONTACTS
                    // under code 11 if it is still missing; the SMS itself is not resent.
                    case 17:
                        if (!granted)
                        {
                            AppUtils.showToastFromResource(R.string.permission_sms_denied);
                        }
                        else
                        {
                            if (!AppUtils.hasPermission(Manifest.permission.READ_CONTACTS))
                            {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 11);
                            }
                        }

                        break;
                }
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.onRequestPermissionsResult()");
        }
    }

    /**
     * Applies settings that may have changed while away: drawer layout mode, theme, brightness,
     * volume, window flags, immersive mode and launcher state.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            Timber.d("BaseActivity onResume()");
            isResumed = true;
            isStarted = true;

            // The flag is cleared before recreating, so the new instance's onResume does not
            // recreate again. The rest of this method still runs for the finishing instance.
            if (needsRecreate)
            {
                needsRecreate = false;
                recreateActivity();
            }

            RecyclerView.LayoutManager drawerLayoutManager;
            RecyclerView.LayoutManager constantsLayoutManager;

            // Both drawer lists use two-column grids in grid mode and single-column lists
            // otherwise, matching the drag directions in dragCallback.
            if (AppUtils.isGridItemEnabled("menu"))
            {
                drawerLayoutManager = new GridLayoutManager(this, 2);
                constantsLayoutManager = new GridLayoutManager(this, 2);
            }
            else
            {
                drawerLayoutManager = new LinearLayoutManager(this);
                constantsLayoutManager = new LinearLayoutManager(this);

            }

            drawerRecyclerView.setLayoutManager(drawerLayoutManager);
            drawerConstantRecyclerView.setLayoutManager(constantsLayoutManager);

            updateTheme();

            // While exiting, brightness and volume are left alone so they are not set again after
            // exitApplication restored them.
            if (!AutoMateApplication.exiting)
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)))
                {
                    AppUtils.applyBrightness(this, true, themeManager.isDarkTheme(), -1f);
                }

                AppUtils.setMediaVolume(audioManager, true, -1);
            }

            Window window = getWindow();
            // All four flags are cleared first, so turning a preference off takes effect on the
            // next resume; the preferences below add back only what is enabled.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                       WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

            if (!SharedPrefs.get("pref_show_status_bar", false))
            {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (SharedPrefs.get("pref_disable_lock", false))
            {
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }

            // Keep-screen-on was cleared above and is decided again here; the SET_SCREEN_ON action
            // reapplies the same call.
            AppUtils.applyKeepScreenOn(this);

            // enter immersive mode
            AppUtils.setImmersiveMode(this);

            boolean setAsLauncherEnabled = SharedPrefs.get("pref_set_as_launcher", false);
            boolean setAsLauncherInCarMode = SharedPrefs.get("pref_set_as_launcher_car_mode", false);

            // The launcher is applied when set-as-launcher is on and either the car-mode-only
            // option is off or car mode is active. For example, enabled with car-mode-only on and
            // isCarMode false applies nothing.
            if ((setAsLauncherEnabled && !setAsLauncherInCarMode) || (setAsLauncherEnabled && isCarMode))
            {
                AppUtils.applyLauncherState(true, this);
            }

            // Stops the notification service started in onPause, since the activity is now in the
            // foreground.
            AutoMateNotificationService.stopService(this);
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.onResume()");
        }
    }

    @Override
    public void onStart()
    {
        try
        {
            super.onStart();
            isStarted = true;
            Timber.d("BaseActivity onStart()");

            // The calendar loads on each start unless the EVENT card is disabled.
            if (!HomeItemFactory.isDisabled(AppCard.CardType.EVENT))
            {
                new CalendarLoader(callLogRepository).execute();
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.onStart()");
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        try
        {
            isStarted = false;
            // Sends the close-drawer broadcast; the receiver is still registered and closes the
            // drawer.
            closeDrawer();
        }
        catch (Exception e)
        {
            AppUtils.logException(e, "Exception in BaseActivity.onStop()");
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector()
    {
        return fragmentInjector;
    }

    /**
     * Runs on the main thread for every local action in the filter from onCreate. A card is parsed
     * from every intent, though only the notification cases use it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            AppCard appCard = HomeItemFactory.fromIntent(intent);

            switch (action)
            {
                case "com.allefen.automate.CALL_NUMBER":
                    {
                        if (AppUtils.hasPermission(Manifest.permission.CALL_PHONE))
                        {
                            String number = intent.getStringExtra("EXTRA_PHONE_NUMBER");

                            if (number != null)
                            {
                                try
                                {
                                    // The dial-number preference defaults to true, which places
                                    // the call directly with ACTION_CALL; false opens the dialer
                                    // with the number filled in. A start failure shows a toast
                                    // naming the number.
                                    String action2 = SharedPrefs.get("pref_dial_number", true) ?
                                            Intent.ACTION_CALL:
                                            Intent.ACTION_DIAL;

                                    Intent callerIntent = new Intent(action2);
                                    callerIntent.setData(Uri.parse("tel:" + number));
                                    callerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(callerIntent);
                                }
                                catch (Exception e)
                                {
                                    AppUtils.showToast(getString(R.string.unable_to_call, number));
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 12);
                        }

                        break;
                    }
                case "com.allefen.automate.SEND_SMS":
                    if (AppUtils.hasPermission(Manifest.permission.SEND_SMS))
                    {
                        // The number is normalized before sending. The message goes as a single
                        // text with no sent or delivery callbacks, and a failure is only logged.
                        String number = PhoneUtils.normalizeNumber(intent.getStringExtra("EXTRA_PHONE_NUMBER"));
                        String canned = intent.getStringExtra("EXTRA_SMS_MESSAGE");

                        try
                        {
                            SmsManager sms = SmsManager.getDefault();
                            sms.sendTextMessage(number, null, canned, null, null);
                        }
                        catch (Exception e)
                        {
                            Timber.e("Error sending SMS to %s - %s", number, e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.SEND_SMS}, 17);
                    }

                    break;
                case "com.allefen.automate.LOAD_CALLS":
                    new CallLogLoader(callLogRepository).execute();
                    break;
                case "com.allefen.automate.LOAD_MISSED_CALLS":
                    new MissedCallLoader(callLogRepository).execute();
                    break;
                // All intent extras, including the screen name, are passed on to the navigator.
                case "com.allefen.automate.LOAD_SCREEN":
                    String screenName = intent.getStringExtra("SCREEN_RECEIVER_FRAGMENT_NAME");
                    loadFragmentInternal(screenName, intent.getExtras());
                    break;
                case "com.allefen.automate.CLOSE_BOTTOM_SHEET":
                    popFragment();
                    break;
                case "SET_SCREEN_ON":
                    AppUtils.applyKeepScreenOn(BaseActivity.this);
                    break;
                case "com.allefen.automate.EXIT_APP":
                    exitApplication();
                    break;
                case "com.allefen.automate.SENSOR_EVENT":
                    // 0 means no direction given and is ignored; any other value goes to the
                    // navigator to move pages.
                    int screenId = intent.getIntExtra("com.allefen.automate.SENSOR_EVENT_SCREEN_DIRECTION", 0);

                    if (screenId != 0)
                    {
                        bottomNavigationManager.scrollToNextPage(screenId);
                    }

                    break;
                case "com.allefen.automate.NEW_AUTOMATED_REPLY":
                    new AutomatedReplier(lastMessage, BaseActivity.this);
                    break;
                case "com.allefen.automate.HIDE_KEYBOARD":
                    if (getCurrentFocus() != null)
                    {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    break;
                case "com.allefen.automate.UPDATE_THEME":
                    Timber.i("UPDATE THEME INTENT RECEIVED");
                    updateTheme();
                    break;
                case "com.allefen.automate.OPEN_DRAWER":
                    drawerLayout.openDrawer(leftDrawer);
                    break;
                case "com.allefen.automate.CLOSE_DRAWER":
                    drawerLayout.closeDrawer(leftDrawer);
                    break;
                case "com.allefen.automate.HIDE_ACTION_BAR":
                    // The drawer is locked closed unless the sender marked the bar as slideable;
                    // hideActionBar always sends false.
                    boolean slideable = intent.getBooleanExtra("SLIDEABLE", false);

                    if (actionBar != null)
                    {
                        actionBar.hide();
                        actionBar.setHideOffset(10);

                        if (!slideable)
                        {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        }
                    }

                    break;
                case "com.allefen.automate.SHOW_ACTION_BAR":
                    if (actionBar != null && !actionBar.isShowing())
                    {
                        actionBar.show();
                    }

                    // The drawer is unlocked even when the bar was already showing, which undoes a
                    // lock left by HIDE_ACTION_BAR.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    break;
                case "com.allefen.automate.MEDIA_COMMAND":
                    // The command arrives as a serializable extra and is cast to the media command
                    // type before being sent to the player.
                    MusicPlayer.MediaCommand2 mediaCommand = (MusicPlayer.MediaCommand2)intent.getSerializableExtra("EXTRA_MEDIA_COMMAND");
                    musicController.sendCommand(mediaCommand);
                    break;
                case "com.allefen.automate.UPDATE_ACTION_BAR":
                    String elementName = intent.getStringExtra("EXTRA_ACTION_BAR_ELEMENT");
                    int drawableId = intent.getIntExtra("EXTRA_ACTION_BAR_DRAWABLE_ID", -1);

                    // For WIFI, a drawable id of -1 hides the icon. Any other id makes it visible
                    // and then rechecks the saved icon set, so an icon the user hid goes back to
                    // GONE. NETWORK and BATTERY change only for ids above 0.
                    if ("WIFI".equals(elementName))
                    {
                        if (drawableId == -1)
                        {
                            wifiIcon.setVisibility(View.GONE);
                        }
                        else
                        {
                            wifiIcon.setVisibility(View.VISIBLE);
                            updateIconVisibility(wifiIcon, "WIFI");
                            wifiIcon.setImageDrawable(getResources().getDrawable(drawableId));
                        }
                    }
                    else if ("NETWORK".equals(elementName) && drawableId > 0)
                    {
                        networkIcon.setImageDrawable(getResources().getDrawable(drawableId));
                    }
                    else if ("BATTERY".equals(elementName) && drawableId > 0)
                    {
                        batteryIcon.setImageDrawable(getResources().getDrawable(drawableId));
                        // The percentage comes from the static batteryLevel, not from the intent;
                        // for example 57 becomes "57%".
                        batteryPercentText.setText(String.format("%d%%", batteryLevel));
                    }
                    else if ("TITLE".equals(elementName))
                    {
                        String title = intent.getStringExtra("TITLE");
                        actionBarTitle.setText(title);
                    }
                // The UPDATE_ACTION_BAR case falls through to here, and default only breaks.
                default:
                    break;
                // Disabled cards are collected into a separate list first, so the loop over
                // homeItems ends before removal broadcasts are sent. A single update then needs a
                // card parsed from the intent; otherwise all homeItems are passed on.
                case "com.allefen.automate.NOTIFICATION_REFRESH":
                    ArrayList<AppCard> items = new ArrayList<>();

                    for (AppCard item : homeItems)
                    {
                        if (HomeItemFactory.isDisabled(item.getType()))
                        {
                            items.add(item);
                        }
                    }

                    for (AppCard item : items)
                    {
                        BaseActivity.removeNotification(item);
                    }

                    HomeFragment homeFragment = (HomeFragment)AppUtils.getFragment(BaseActivity.this, HomeFragment.class.getCanonicalName());

                    if (homeFragment != null)
                    {
                        boolean singleUpdate = intent.getBooleanExtra("com.allefen.automate.NOTIFICATION_UPDATE_SINGLE", false);

                        if (singleUpdate)
                        {
                            homeFragment.updateCard(appCard.getType());
                        }
                        else
                        {
                            homeFragment.updateCards(homeItems);
                        }
                    }

                    break;
                case "com.allefen.automate.NOTIFICATION_REMOVE":
                    HomeFragment homeFragment2 = (HomeFragment)AppUtils.getFragment(BaseActivity.this, HomeFragment.class.getCanonicalName());

                    if (homeFragment2 != null)
                    {
                        // The index comes from indexOf, which uses AppCard's equals; when the card
                        // is absent, -1 is passed to removeCard unchanged.
                        int index = homeItems.indexOf(appCard);
                        homeFragment2.removeCard(index, false);
                    }
                    break;
                case "com.allefen.automate.NOTIFICATION_ADD":
                    HomeFragment homeFragment3 = (HomeFragment)AppUtils.getFragment(BaseActivity.this, HomeFragment.class.getCanonicalName());

                    if (homeFragment3 != null)
                    {
                        // A card is added only when no card of its type exists, so a repeated add
                        // is ignored. addCard returns the position that insertCard then uses.
                        if (HomeItemFactory.findCard(appCard.getType(), false) == null)
                        {
                            int homeIndex = HomeItemFactory.addCard(appCard);
                            homeFragment3.insertCard(appCard, homeIndex);
                        }
                    }
            }
        }
    };
}

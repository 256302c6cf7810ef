/*
 * Builds the bottom tab bar and a matching ViewPager of screens from the enabled-screens
 * preference, keeps the bar, the pager and a bottom sheet in step, and routes taps, swipes and
 * long presses on the tabs. screenNames is the shared index: the nth name is the nth tab and the
 * nth pager page, so a position passed between the bar, the pager and the adapter always means the
 * same screen. loadFragment shows a pager screen by switching page, or any other fragment class by
 * attaching it to the bottom sheet and expanding the sheet. Collapsing the sheet detaches that
 * fragment again and tells the current page it is visible. The small listener classes in this
 * package forward their events to the package-private methods here.
 */
package com.allefen.automate.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.gestures.SwipeGestureListener;
import com.allefen.automate.home.HomeFragment;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.routing.NavigationApp;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.shortcuts.AppsFragment;
import com.allefen.automate.shortcuts.ShortcutHelper;
import com.allefen.automate.shortcuts.ShortcutsFragment;
import com.allefen.automate.shortcuts.ShortcutsManager;
import com.allefen.automate.ui.themes.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the central hub in charge of managing all of the bottom navigation bar elements and does
 * the actual switching between screens when each tab is pressed. Implements and handles all tab
 * click and scroll listeners.
 */
public class BottomNavigationManager {
    /**
     * Page fragment last recorded as on screen, set by onPageSelected and loadFragment; when the
     * sheet collapses its class name is saved and it is told it became visible again. Null until
     * one of those runs.
     */
    private AutoMateFragment currentFragment;

    private AppCompatActivity activity;
    private AHBottomNavigationViewPager viewPager;
    /**
     * Receives tab touches through TabTouchListener and onTouchGesture; only the swipe-up handler
     * below does anything.
     */
    private GestureDetector gestureDetector;

    private ScreenPagerAdapter pagerAdapter;
    private ViewPagerBottomSheetBehavior sheetBehavior;
    private FrameLayout sheetContainer;
    /**
     * Fragment currently attached to the bottom sheet, or null when none is; loadFragment sets it
     * and the collapse callback removes and clears it.
     */
    private AutoMateFragment sheetFragment;

    /**
     * Canonical class names of the pager screens in tab order; the index of a name is both its tab
     * position and its page number.
     */
    private List<String> screenNames;

    /**
     * Constructs a new BottomNavigationManager.
     * @param activity AutomateActivity
     * @param viewPager viewpager associated with the app
     * @param navigation bottom navigation reference
     * @param sheetContainer container of the bottom sheet
     * @param player current default music provider
     * @param shortcutsManager manager for retrieving the users bookmarked apps/contacts
     */
    public BottomNavigationManager(AppCompatActivity activity, AHBottomNavigationViewPager viewPager,
            AHBottomNavigation navigation, FrameLayout sheetContainer, MusicPlayer player,
            final ShortcutsManager shortcutsManager) {
        // Every step runs inside one try: a failure is logged instead of thrown, and any field not
        // yet assigned then stays null.
        try {
            this.viewPager = viewPager;
            this.activity = activity;
            this.sheetContainer = sheetContainer;
            this.gestureDetector = new GestureDetector(activity, new SwipeGestureListener() {
                @Override
                public void onDoubleTapGesture() {}

                @Override
                public void onLongPressGesture() {}

                @Override
                public void onTap(MotionEvent event) {}

                @Override
                public void onSwipeUp() {
                    // pref_voice_swipe_up defaults to true, so swiping up on a tab opens voice
                    // search until the user turns it off.
                    if (SharedPrefs.getBoolean("pref_voice_swipe_up", true)) {
                        AppUtils.launchVoiceSearch(false);
                    }
                }

                @Override
                public void onSwipeRight() {}

                @Override
                public void onSwipeLeft() {}

                @Override
                public void onSwipeDown() {}
            });
            // The default set comes from the enabled_screen_values array; a stored set replaces it
            // entirely. Home is added below whatever this set holds.
            Set<String> enabledScreens = SharedPrefs.getStringSet("pref_enabled_screens",
                    new HashSet<String>(Arrays.asList(AutoMateApplication.getInstance().getResources()
                            .getStringArray(R.array.enabled_screen_values))));
            screenNames = new ArrayList<>();
            TypedValue typedValue = new TypedValue();
            // resolveRefs is true so a dimen pointing at another resource is followed to its
            // value; the float is then applied to the icons and to the whole bar's X and Y scale.
            AutoMateApplication.getInstance().getResources().getValue(R.dimen.bottom_bar_scale, typedValue, true);
            float scale = typedValue.getFloat();
            navigation.setIconScale(scale);
            navigation.setScaleX(scale);
            navigation.setScaleY(scale);

            // Bar colour from preferences, falling back to an opaque default; whether it is dark
            // picks the icon and inactive colours below.
            int color = SharedPrefs.getInt("pref_bottom_nav_color", 0xFF172026);
            boolean colorIsDark = AppUtils.isDarkColor(color);
            int iconColorRes = R.color.ui_pure_white;
            // Icons stay white on a dark bar and take the dark resource otherwise. The inactive
            // colour below switches the same way.
            if (!colorIsDark) {
                iconColorRes = R.color.bottom_bar_background;
            }
            navigation.setDefaultBackgroundColor(color);
            navigation.setInactiveColor(Color.parseColor(colorIsDark ? "#99FFFFFF" : "#99172026"));
            navigation.setTranslucentNavigationEnabled(true);

            // One listener instance serves every tab, feeding touches to the shared gesture
            // detector.
            TabTouchListener touchListener = new TabTouchListener(this);

            // Add maps screen
            if (enabledScreens.contains(MapsFragment.class.getCanonicalName())) {
                screenNames.add(MapsFragment.class.getCanonicalName());
                AHBottomNavigationItem mapsTab = new AHBottomNavigationItem(R.string.ab_title_maps,
                        R.drawable.ic_directions_white_24dp, iconColorRes);
                mapsTab.setLongClickListener(MapsLongClickListener.instance);
                navigation.addItem(mapsTab);
                mapsTab.setOnTouchListener(touchListener);
            }

            // Add phone screen
            if (enabledScreens.contains(PhoneFragment.class.getCanonicalName())) {
                screenNames.add(PhoneFragment.class.getCanonicalName());
                AHBottomNavigationItem phoneTab = new AHBottomNavigationItem(R.string.ab_title_phone,
                        R.drawable.ic_phone_white_24dp, iconColorRes);
                phoneTab.setLongClickListener(ContactsLongClickListener.instance);
                navigation.addItem(phoneTab);
                phoneTab.setOnTouchListener(touchListener);
            }

            // Add home screen
            screenNames.add(HomeFragment.class.getCanonicalName());
            AHBottomNavigationItem homeTab = new AHBottomNavigationItem(R.string.ab_title_home,
                    R.drawable.ic_circle_outline_white_24dp, iconColorRes);
            // AppsFragment is not one of the screenNames, so when it reaches loadFragment it is
            // shown in the bottom sheet.
            homeTab.setLongClickListener(view -> {
                BaseActivity.loadScreen(AppsFragment.class.getCanonicalName());
                return true;
            });
            navigation.addItem(homeTab);
            homeTab.setOnTouchListener(touchListener);

            // Add music screen
            if (enabledScreens.contains(MusicFragment.class.getCanonicalName())) {
                screenNames.add(MusicFragment.class.getCanonicalName());
                AHBottomNavigationItem musicTab = new AHBottomNavigationItem(R.string.ab_title_music,
                        R.drawable.ic_headset_white_24dp, iconColorRes);
                // Music and shortcut tabs get listeners that capture the player and shortcuts
                // manager passed in here; maps and phone share stateless single instances.
                musicTab.setLongClickListener(new MusicLongClickListener(player));
                navigation.addItem(musicTab);
                musicTab.setOnTouchListener(touchListener);
            }

            // Add shortcuts screen
            if (enabledScreens.contains(ShortcutsFragment.class.getCanonicalName())) {
                screenNames.add(ShortcutsFragment.class.getCanonicalName());
                AHBottomNavigationItem shortcutsTab = new AHBottomNavigationItem(R.string.ab_title_shortcuts,
                        R.drawable.ic_star_outline_white_24dp, iconColorRes);
                shortcutsTab.setLongClickListener(new ShortcutLongClickListener(shortcutsManager));
                navigation.addItem(shortcutsTab);
                shortcutsTab.setOnTouchListener(touchListener);
            }

            // Configure bottom bar
            if (SharedPrefs.getBoolean("pref_show_current_screen_title", false)) {
                navigation.setTitleState(AHBottomNavigation.TitleState.SHOW_WHEN_ACTIVE);
            }
            else {
                navigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
            }

            navigation.setOnTabSelectedListener(new TabSelectedListener(this, navigation));

            // The adapter reads screenNames for its page count, so it is created only after every
            // screen has been added.
            pagerAdapter = new ScreenPagerAdapter(activity.getSupportFragmentManager());
            this.viewPager.setAdapter(pagerAdapter);
            this.viewPager.setPagingEnabled(true);
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Acts only when the bar is not already on page i, as after loadFragment or
                    // scrollToNextPage move the pager directly; it then moves the bar to match,
                    // records the page fragment and tells it it is visible.
                    if (navigation.getCurrentItem() != i) {
                        navigation.setCurrentItem(i);
                        currentFragment = pagerAdapter.getFragment(i);
                        if (currentFragment != null) {
                            currentFragment.onBecameVisible();
                        }
                        // Edge-only mode is on for the maps page and off for every other page.
                        viewPager.setEdgeOnly(TextUtils.equals(
                                MapsFragment.class.getCanonicalName(),
                                screenNames.get(i)));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // Configure bottom sheet
            sheetBehavior = ViewPagerBottomSheetBehavior.from(sheetContainer);
            sheetBehavior.setBottomSheetCallback(new SheetExpansionCallback() {
                @Override
                public void onExpanded() {

                }

                @Override
                public void onCollapsed() {

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    super.onSlide(bottomSheet, slideOffset);
                }

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    super.onStateChanged(bottomSheet, newState);
                    // Only a change to COLLAPSED runs this cleanup: the sheet fragment is removed
                    // at once, the translucent status bar is cleared, and the page under the sheet
                    // has its class name stored as CURRENT_FRAGMENT and is told it is visible
                    // again.
                    if (newState == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
                        try {
                            if (sheetFragment != null) {
                                // commitNowAllowingStateLoss removes the fragment synchronously
                                // and does not throw if the activity state was already saved.
                                activity.getSupportFragmentManager().beginTransaction().remove(sheetFragment).commitNowAllowingStateLoss();
                                sheetFragment = null;
                                AppUtils.clearTranslucentStatusBar(activity);
                            }
                            if (currentFragment != null) {
                                SharedPrefs.setString("CURRENT_FRAGMENT", currentFragment.getClass().getCanonicalName());
                                currentFragment.onBecameVisible();
                            }
                        } catch (Exception e) {
                            AppUtils.logException(e, "Exception caught in BottomNavigationManager.onStateChanged");
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in BottomNavigationManager()");
        }
    }

    /**
     * Applies the current theme colors to the sheet container
     */
    public void applyTheme(Theme theme) {
        int color = theme.getBackgroundPrimary();
        // Forces the alpha byte to 0xFF so the sheet is always opaque; for example 0x40202020
        // becomes 0xFF202020 and the colour channels are untouched.
        color |= 0xFF << 24;
        sheetContainer.setBackgroundColor(color);
    }

    /**
     * Loads a new fragment by first checking to see if it hasn't already been loaded or is the
     * current fragment. If not, it loads the fragment in a temporary bottom sheet fragment container
     * @param className class name of the fragment
     * @param args arguments to pass between the various fragments
     */
    public void loadFragment(String className, Bundle args) {
        try {
            // A null name falls back to the home screen, which is always in screenNames.
            if (className == null) {
                className = HomeFragment.class.getCanonicalName();
            }

            // A match means the class is one of the pager screens; -1 sends it to the bottom sheet
            // instead.
            int pos = screenNames.indexOf(className);

            if (pos >= 0) {
                // Arguments are set on the page's fragment before switching, so the page has them
                // when it becomes visible.
                AutoMateFragment fragment = pagerAdapter.getFragment(pos);
                fragment.setArgumentsSafely(args);
                // Switches without animation; the page-change listener then moves the bar.
                viewPager.setCurrentItem(pos, false);
                // Collapsing fires the sheet callback, which removes any sheet fragment so the
                // page is no longer covered.
                if (sheetBehavior != null)
                    sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
                // Covers the case where the pager was already on pos, when onPageSelected does not
                // run; the fragment is then recorded and notified here.
                if (viewPager.getCurrentItem() == pos) {
                    currentFragment = pagerAdapter.getFragment(pos);
                    if (currentFragment != null) {
                        currentFragment.onBecameVisible();
                    }
                }
            }
            else {
                // Nothing is rebuilt when the sheet already holds this class; args are then not
                // re-applied and the sheet is only expanded.
                if (sheetFragment == null || !TextUtils.equals(sheetFragment.getClass().getCanonicalName(), className)) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    if (sheetFragment != null) {
                        // The old fragment is removed first, then pending transactions are flushed
                        // so the tag lookup below sees the current state.
                        fm.beginTransaction().remove(sheetFragment).commitNowAllowingStateLoss();
                        fm.executePendingTransactions();
                    }
                    // The class name doubles as the fragment tag, so a fragment of this class
                    // already known to the manager is reused before a new one is made.
                    sheetFragment = (AutoMateFragment) fm.findFragmentByTag(className);
                    if (sheetFragment == null) {
                        // Reflection needs a public no-argument constructor; a name that is not
                        // such a class, or not an AutoMateFragment, throws and is logged by the
                        // outer catch.
                        sheetFragment = (AutoMateFragment) Class.forName(className).newInstance();
                    }
                    sheetFragment.setArgumentsSafely(args);
                    // Added to the bottom_sheet container with the class name as tag, so the
                    // lookup above can find it next time.
                    if (!sheetFragment.isAdded()) {
                        fm.beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            .add(R.id.bottom_sheet, sheetFragment, className)
                            .commitNowAllowingStateLoss();
                        fm.executePendingTransactions();
                    }
                    // onBecameVisible is only called once the fragment is actually attached.
                    if (sheetFragment.isAdded()) {
                        sheetFragment.onBecameVisible();
                    }
                }

                // Expanded both when the sheet fragment was reused and when it was just attached.
                if (sheetBehavior != null)
                    sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in BottomNavigationManager.loadFragment()");
        }
    }

    /**
     * Hides the bottom sheet if it is expanded
     * @return whether or not the bottom sheet was expanded
     */
    public boolean hideSheet() {
        // Only an expanded sheet is hidden; any other state returns false and leaves the sheet as
        // it is.
        if (sheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }

    /**
     * Collapses the bottom sheet
     */
    public void collapseSheet() {
        // A change to COLLAPSED reaches the callback set in the constructor, which detaches the
        // sheet fragment and re-notifies the current page.
        sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Collapses the bottom sheet
     */
    public void resetSheet() {
        collapseSheet();
    }

    /**
     * Pager adapter specifically for the set of visible fragments underneath the bottom nav bar
     */
    private class ScreenPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Primary item reported by the pager through setPrimaryItem; separate from the manager's
         * own currentFragment field.
         */
        private AutoMateFragment currentFragment;

        public ScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /** Pages handed out before the pager made them, so that getItem shows that same instance. */
        private final SparseArray<AutoMateFragment> notMade = new SparseArray<>();

        /**
         * Looks the screen up by name through AppUtils.getFragment. A fragment not yet added is
         * parked in notMade on first request, and later calls for that index return the parked
         * instance until getItem takes it. Example: loadFragment sets args on page 2 before the
         * pager has made it; getItem(2) then hands the pager that same object, args included.
         */
        public AutoMateFragment getFragment(int index) {
            AutoMateFragment fragment = AppUtils.getFragment(activity, screenNames.get(index));
            if (fragment != null && !fragment.isAdded()) {
                if (notMade.get(index) == null) notMade.put(index, fragment);
                return notMade.get(index);
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // getFragment runs first so a parked instance is returned; the entry is then dropped
            // because the pager now holds that fragment.
            Fragment fragment = getFragment(position);
            notMade.remove(position);
            return fragment;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // Exceptions raised while the base class commits its fragment transaction are
                // logged rather than thrown.
                super.finishUpdate(container);
            }
            catch (Exception e) {
                AppUtils.logException(e, "Excecption in BottomNavigationManager.AutoMateFragmentViewPagerAdapter.finishUpdate()");
            }
        }

        @Override
        public int getCount() {
            // One page per screen name, so at least one since home is always present.
            return screenNames.size();
        }

        public AutoMateFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getCurrentFragment() != object) {
                currentFragment = ((AutoMateFragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Feeds each tab touch to the gesture detector and returns false, so the tab still handles the
     * touch for its own taps and long presses.
     */
    final boolean onTouchGesture(final View view, final MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    final boolean onTabSelected(AHBottomNavigation navView, int position, boolean wasSelected) {
        try {
            // Tapping the tab already current opens the drawer unless pref_double_tap_opens_menu
            // is false; any other tap, or that tap with the preference off, closes it.
            if (position == navView.getCurrentItem() &&
                    SharedPrefs.getBoolean("pref_double_tap_opens_menu", true)) {
                BaseActivity.openDrawer();
            }
            else {
                BaseActivity.closeDrawer();
            }

            // Only a real page change switches the pager without animation, shows the bar again,
            // hides the sheet and gives haptic feedback; re-tapping the current tab skips all of
            // it.
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position, false);
                navView.restoreBottomNavigation(true);
                sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
                navView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in BottomNavigationManager.onTabSelected");
        }
        // Returns true even after a logged exception.
        return true;
    }

    final static boolean onMusicLongClick(MusicPlayer musicSession, View view) {
        // The default player package is used unless the session reports its own app's package
        // name; nothing is launched when the chosen package is not installed. Always returns true
        // so the long press is consumed.
        String musicAppPackage = MusicUtils.getDefaultPlayerPackage();
        if (musicSession != null && musicSession.getAppInfo() != null && musicSession.getAppInfo().packageName != null) {
            musicAppPackage = musicSession.getAppInfo().packageName;
        }
        if (AppUtils.isPackageInstalled(musicAppPackage)) {
            AppUtils.launchApp(musicAppPackage);
        }
        return true;
    }

    final static boolean onShortcutLongClick(ShortcutsManager shortcutSource, View view) {
        // Launches the first shortcut of type APP, skipping every other type; any package: prefix
        // is removed first, so package:a.b.c becomes a.b.c. With no APP item nothing happens.
        ArrayList<AppItem> shortcuts = ShortcutHelper.getShortcutItems(shortcutSource);
        AppItem shortcutItem = null;
        for (AppItem item : shortcuts) {
            if (item.getType() == AppItem.AppType.APP) {
                shortcutItem = item;
                break;
            }
        }

        if (shortcutItem != null) {
            AppUtils.launchApp(shortcutItem.getPackageName().replace("package:", ""));
        }
        return true;
    }

    final static boolean onContactsLongClick(View view) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity; any failure, such as no app to open
            // contacts, is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AutoMateApplication.getInstance().startActivity(intent);
        } catch (Exception e) { }
        return true;
    }

    /**
     * The app is not launched
     * when the navigation package is this app itself.
     */
    final static boolean onMapsLongClick(View view) {
        // Both checks must pass before launching; the result is true whether or not an app is
        // launched.
        if (AppUtils.isPackageInstalled(NavigationApp.getCurrentAppPackage()) &&
                !AutoMateApplication.getInstance().getPackageName().equals(MapUtils.getNavAppPackage())) {
            AppUtils.launchApp(NavigationApp.getCurrentAppPackage());
        }
        return true;
    }

    /**
     * Manually scrolls the viewpager to the next page.
     * @param steps number of steps
     */
    public void scrollToNextPage(int steps) {
        // Delegates to the pager; when the page changes, the page-change listener from the
        // constructor moves the bar to match.
        viewPager.scrollToNextPage(steps);
    }
}

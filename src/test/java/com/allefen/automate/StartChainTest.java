package com.allefen.automate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.allefen.automate.home.HomeFragment;
import com.allefen.automate.inappbilling.PremiumActivity;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.shortcuts.ShortcutsFragment;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Splash, onboarding and the main screen, one step of the start chain a test. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<BaseActivity> main;

  @Before
  public void offline() {
    // The main screen asks for the weather when a network is up; the tests stay off the network.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
  }

  @After
  public void close() {
    if (main != null) main.pause().stop().destroy();
  }

  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  /** The activity the app started last, by class name. */
  private String started() {
    Intent next = shadowOf(app).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  private Intent splashOpens() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    idle(3);
    assertTrue(splash.isFinishing());
    return shadowOf(app).getNextStartedActivity();
  }

  private BaseActivity startMain(Intent intent) {
    main = Robolectric.buildActivity(BaseActivity.class, intent).setup();
    idle(1);
    return main.get();
  }

  /** The resumed page of the main screen's pager. */
  private static Class<?> shown(BaseActivity activity) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment != null && fragment.getId() == R.id.view_pager && fragment.getUserVisibleHint()
          && fragment.isResumed() && fragment.getView() != null) {
        return fragment.getClass();
      }
    }
    return null;
  }

  @Test
  public void freshInstallSplashOpensOnboarding() {
    assertEquals(OnBoardingActivity.class.getName(), splashOpens().getComponent().getClassName());
  }

  @Test
  public void finishingOnboardingOpensHomeTabWithFiveTabs() {
    Robolectric.buildActivity(OnBoardingActivity.class).setup().get().onFinish();
    assertFalse(SharedPrefs.getBoolean("SHOW_WELCOME_SCREEN", true));
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());

    BaseActivity activity = startMain(next);
    AHBottomNavigation navigation = activity.findViewById(R.id.bottom_navigation);
    assertEquals(5, navigation.getItemsCount());
    assertEquals(2, navigation.getCurrentItem());
    assertEquals(HomeFragment.class, shown(activity));
  }

  @Test
  public void backingOutOfSplashOpensNothing() {
    Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
    idle(3);
    assertEquals(null, started());
  }

  @Test
  public void laterStartSplashOpensMainScreen() {
    SharedPrefs.putBoolean("SHOW_WELCOME_SCREEN", false);
    assertEquals(BaseActivity.class.getName(), splashOpens().getComponent().getClassName());
  }

  @Test
  public void tabTapShowsThatTabsFragment() {
    // With no music player installed the app sends the user home whenever a screen asks for one.
    PackageInfo player = new PackageInfo();
    player.packageName = "com.google.android.music";  // a player listed in assets/mediaplayers.properties
    player.applicationInfo = new ApplicationInfo();
    player.applicationInfo.packageName = player.packageName;
    shadowOf(app.getPackageManager()).installPackage(player);
    BaseActivity activity = startMain(new Intent(app, BaseActivity.class));
    ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(0);
    Class<?>[] screens = {MapsFragment.class, PhoneFragment.class, HomeFragment.class, MusicFragment.class,
        ShortcutsFragment.class};
    for (int tab : new int[] {0, 1, 3, 4, 2}) {
      tabs.getChildAt(tab).performClick();
      idle(1);
      assertEquals(screens[tab], shown(activity));
    }
  }

  @Test
  public void showingTheBarAgainLetsTheDrawerBeSwipedOpen() {
    BaseActivity activity = startMain(new Intent(app, BaseActivity.class));
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    BaseActivity.hideActionBar();
    idle(1);
    BaseActivity.showActionBar();
    idle(1);
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(activity.findViewById(R.id.left_drawer)));
  }

  @Test
  public void drawerItemsOpenPremiumSettingsRatingHelpAndExit() {
    BaseActivity activity = startMain(new Intent(app, BaseActivity.class));
    RecyclerView items = activity.findViewById(R.id.navdrawer_constant_items);
    String[] opens = {PremiumActivity.class.getName(), SettingsActivity.class.getName(), null,
        EmailActivity.class.getName()};
    for (int item = 0; item < opens.length; item++) {
      items.getChildAt(item).performClick();
      idle(1);
      assertEquals(opens[item], started());
      if (opens[item] == null) {  // Rate shows the rating dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
      }
    }

    items.getChildAt(4).performClick();
    idle(1);
    assertTrue(activity.isFinishing());
  }
}

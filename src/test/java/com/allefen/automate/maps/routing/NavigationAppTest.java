package com.allefen.automate.maps.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.settings.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** External nav apps (NavigationApp), the route controller chosen by nav app, and distance text. */
@RunWith(RobolectricTestRunner.class)
public class NavigationAppTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private void install(String packageName) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  private Intent next() {
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void launchOpensTheChosenAppThenReturnsHome() {
    install("com.waze");
    SharedPrefs.putString("pref_nav_app", "com.waze");

    NavigationApp.launch("1 Main St", null, null);
    Intent nav = next();
    assertEquals("com.waze", nav.getPackage());
    assertEquals("waze://?q=1 Main St", nav.getDataString());
    assertTrue((nav.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    assertEquals("Waze", NavigationApp.getCurrentAppName());
    assertNull(next());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    assertEquals(BaseActivity.class.getName(), next().getComponent().getClassName());
    assertFalse(SharedPrefs.getBoolean("RETURNED_AFTER_NAVIGATION", true));
  }

  @Test
  public void intentsFollowTheSettingsAndTheInstalledVariant() {
    SharedPrefs.putBoolean("pref_return_after_nav", false);
    SharedPrefs.putString("pref_nav_app", "com.google.android.apps.maps");
    SharedPrefs.putBoolean("pref_avoid_tolls", true);
    SharedPrefs.putBoolean("pref_avoid_highways", true);
    NavigationApp.launch(null, "52.1", "4.3");
    Intent google = next();
    assertEquals("google.navigation:q=52.1,4.3&avoid=th&mode=d", google.getDataString());
    assertNull("not installed: no package pinned", google.getPackage());

    NavigationApp.launch(null, "52.1", null);
    assertNull("nothing to go to", next());

    install("com.sygic.truck");
    SharedPrefs.putString("pref_nav_app", "com.sygic.aura");
    NavigationApp.launch(null, "52.1", "4.3");
    Intent sygic = next();
    assertEquals("com.sygic.truck", sygic.getPackage());
    assertEquals("com.sygic.aura://coordinate|4.3|52.1|drive", sygic.getDataString());

    SharedPrefs.putString("pref_nav_app", app.getPackageName());
    NavigationApp.launch("1 Main St", null, null);
    assertNull("AutoMate routes in-app", next());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    assertNull(next());

  }

  @Test
  public void addressesWithHashOrAmpersandReachGoogleMapsAndHereWhole() {
    SharedPrefs.putBoolean("pref_return_after_nav", false);
    SharedPrefs.putString("pref_nav_app", "com.google.android.apps.maps");
    NavigationApp.launch("5 Main St #2 & Co", null, null);
    assertEquals("google.navigation:q=5%20Main%20St%20%232%20%26%20Co&mode=d", next().getDataString());
    SharedPrefs.putString("pref_nav_app", "com.here.app.maps");
    NavigationApp.launch("5 Main St #2 & Co", null, null);
    assertEquals("google.navigation:q=5%20Main%20St%20%232%20%26%20Co", next().getDataString());
  }

  @Test
  public void routeControllerFollowsTheNavApp() {
    SharedPrefs.putString("pref_nav_app", "com.waze");
    BaseRouteController external = ((AutoMateApplication) app).getAppComponent().routeController();
    assertTrue(external instanceof NavigationTracker);
    SharedPrefs.putString("pref_nav_app", "com.here.app.maps");
    assertSame(external, ((AutoMateApplication) app).getAppComponent().routeController());
    SharedPrefs.putString("pref_nav_app", app.getPackageName());
    assertTrue(((AutoMateApplication) app).getAppComponent().routeController() instanceof MapboxRouter);
  }

  @Test
  public void distancesReadInTheChosenUnits() {
    assertEquals("", DistanceFormatter.formatDistance(0, false, true));
    assertEquals("40 m", DistanceFormatter.formatDistance(44, false, true));
    assertEquals("1.2 kilometers", DistanceFormatter.formatDistance(1234, true, true));
    assertEquals("70 ft", DistanceFormatter.formatDistance(20, false, false));
    assertEquals("2.0 miles", DistanceFormatter.formatDistance(3219, true, false));
  }
}

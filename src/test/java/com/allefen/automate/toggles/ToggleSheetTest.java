package com.allefen.automate.toggles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.github.techisfun.android.topsheet.TopSheetBehavior;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ToggleSheetTest {
  private ActivityController<BaseActivity> controller;

  @After
  public void close() {
    controller.pause().stop().destroy();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps the toggle at this place of the grid (Wi-Fi 0, Bluetooth 1, brightness 2, ...). */
  private static void tap(RecyclerView list, int position) {
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    idle();
  }

  @Test
  public void barOpensTheSheetWifiTapTogglesAndClosesBrightnessStepKeepsItOpen() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    BaseActivity activity = controller.get();
    idle();
    TopSheetBehavior<?> sheet = TopSheetBehavior.from((FrameLayout) activity.findViewById(R.id.top_sheet));
    RecyclerView list = activity.findViewById(R.id.toggle_list);
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(false);

    activity.getSupportActionBar().getCustomView().performClick();
    idle();
    assertEquals(TopSheetBehavior.STATE_EXPANDED, sheet.getState());

    tap(list, 0);
    assertTrue(wifi.isWifiEnabled());
    assertEquals(TopSheetBehavior.STATE_COLLAPSED, sheet.getState());

    // From automatic brightness the first step is the low manual level; the sheet stays open.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
    Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    activity.getSupportActionBar().getCustomView().performClick();
    idle();
    tap(list, 2);
    assertEquals(85, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
        Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    assertEquals(TopSheetBehavior.STATE_EXPANDED, sheet.getState());
  }

  @Test
  public void brightnessStepDimsTheWindowToItsLevel() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    BaseActivity activity = controller.get();
    idle();
    Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    activity.getSupportActionBar().getCustomView().performClick();
    idle();
    tap((RecyclerView) activity.findViewById(R.id.toggle_list), 2);
    assertEquals(85 / 250f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
  }
}

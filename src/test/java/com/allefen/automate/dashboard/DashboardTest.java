package com.allefen.automate.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.maps.LocationTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
  private ActivityController<BaseActivity> main;

  @After
  public void close() {
    if (main != null) main.pause().stop().destroy();  // unregisters its receivers from the shared broadcast manager
  }

  private static void idle(int millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The text of the meter page the dashboard's pager shows. */
  private static String meterText(BaseActivity activity, int id) {
    ViewPager pager = activity.findViewById(R.id.dashboard_viewpager);
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (Math.abs(pager.getChildAt(i).getLeft() - pager.getScrollX()) < 1) {
        return ((TextView) pager.getChildAt(i).findViewById(id)).getText().toString();
      }
    }
    return null;
  }

  /** Opened through loadScreen as the app opens it; the meter refreshes every 500 ms. */
  @Test
  public void dashboardShowsTheDeviceValuesSwitchesProviderAndCloses() throws Exception {
    // Main screens that earlier tests left open would take the LOAD_SCREEN broadcast too: this
    // test's screen gets a broadcast manager of its own.
    Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
    broadcasts.setAccessible(true);
    broadcasts.set(null, null);
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensors).addSensor(accelerometer);
    // As with the system's animations switched off: the meter jumps to each value.
    ValueAnimator.setDurationScale(0f);
    try {
      main = Robolectric.buildActivity(BaseActivity.class).setup();
      BaseActivity activity = main.get();
      idle(2000);
      BaseActivity.lastCode = 72;
      BaseActivity.loadScreen(DashboardFragment.class.getCanonicalName());
      idle(1000);
      shadowOf(sensors).sendSensorEventToListeners(
          SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 19.6f}).build());
      shadowOf(Looper.getMainLooper()).idle();
      idle(1000);
      assertEquals("72.0", meterText(activity, R.id.viewpager_dashboard_value));

      ((ViewPager) activity.findViewById(R.id.dashboard_viewpager)).setCurrentItem(2, false);
      idle(1000);
      assertEquals("2.0", meterText(activity, R.id.viewpager_dashboard_value));

      // Torque and Vinli are not installed: each says so when picked.
      Spinner providers = activity.findViewById(R.id.dashboard_spinner);
      providers.setSelection(1);
      idle(1000);
      assertTrue(ShadowDialog.getLatestDialog().isShowing());
      ShadowDialog.getLatestDialog().dismiss();
      providers.setSelection(2);
      idle(1000);
      Dialog vinli = ShadowDialog.getLatestDialog();
      assertTrue(((TextView) vinli.findViewById(android.R.id.message)).getText().toString().contains("My Vinli"));
      vinli.dismiss();

      activity.findViewById(R.id.dashboard_close).performClick();
      idle(1000);
      assertEquals(null, AppUtils.getFragment(activity, DashboardFragment.class.getCanonicalName()).getView());
    } finally {
      ValueAnimator.setDurationScale(1f);
    }
  }

  /** The device source the dashboard starts with: speed, and acceleration in g, polled every 500 ms. */
  @Test
  @SuppressWarnings("unchecked")
  public void deviceSourceReportsSpeedAndAccelerationUntilStopped() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensors).addSensor(accelerometer);
    Object graph = ((AutoMateApplication) app).getAppComponent();
    Field field = graph.getClass().getDeclaredField("locationTrackerProvider");
    field.setAccessible(true);
    LocationTracker location = ((Provider<LocationTracker>) field.get(graph)).get();

    Map<String, String> shown = new HashMap<>();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SensorDataSource source = new SensorDataSource(shown::put, activity, location);
    BaseActivity.lastCode = 88;
    source.start();
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

    assertEquals("88", shown.get("TYPE_SPEED"));
    assertEquals(1f, Float.parseFloat(shown.get("TYPE_ACCELERATION_Z")), 0.001f);
    assertEquals(1f, Float.parseFloat(shown.get("TYPE_ACCELERATION")), 0.001f);

    source.stop();
    BaseActivity.lastCode = 40;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("88", shown.get("TYPE_SPEED"));
  }

  /** A source made later must not keep an earlier one from stopping. */
  @Test
  @SuppressWarnings("unchecked")
  public void sourceStopsAfterAnotherSourceIsMade() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Object graph = ((AutoMateApplication) app).getAppComponent();
    Field field = graph.getClass().getDeclaredField("locationTrackerProvider");
    field.setAccessible(true);
    LocationTracker location = ((Provider<LocationTracker>) field.get(graph)).get();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    Map<String, String> shown = new HashMap<>();
    SensorDataSource first = new SensorDataSource(shown::put, activity, location);
    BaseActivity.lastCode = 88;
    first.start();
    new SensorDataSource((key, value) -> { }, activity, location);
    first.stop();
    BaseActivity.lastCode = 40;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("88", shown.get("TYPE_SPEED"));
  }
}

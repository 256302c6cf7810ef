package com.allefen.automate.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.maps.LocationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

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
}
